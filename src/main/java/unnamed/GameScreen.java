/*
 * Runs a 240×320 campus dating game on one canvas: a cover screen, a main menu with a character
 * form, daily stage play with dialogues, lists and popups, exams, a mini game and the ending
 * screens. The integer in state picks what paint draws, what keyPressed accepts and what each tick
 * of run does. State 10 is a loading pass: on one tick it releases the resources named by
 * unloadStep, then loads those named by loadStep and sets the next state. Play progress is saved
 * to the "love" record store. A separate "sms" store holds a one-byte unlock count that the cover
 * screen checks before the menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import game.action.AnimationSet;
import game.util.GameUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Acts as the drawing surface, the key handler, the command listener of the character form and the
 * Runnable of the game loop thread. Key events and the loop thread share every field below without
 * locking.
 */
public final class GameScreen extends Canvas implements Runnable, CommandListener {

	/**
	 * Owner MIDlet: it supplies the Display for the form and is destroyed in quitApp, after which
	 * this reference is cleared.
	 */
	private LoveMidlet midlet;

	private Thread gameThread;

	/**
	 * Polled by run at the top of each tick; once set, the loop ends and quitApp runs on the loop
	 * thread. Set by the back key on the cover and by the last main-menu entry.
	 */
	private boolean quitRequested = false;

	/**
	 * Screen code: 5 cover, 10 loading, 20 stage picture, 30 play, 40 game over, 45 blank, 50 win,
	 * 55 timed wait, 60 menu, 70 paused, 80 mini game, 90 unlock notice. Every switch in paint,
	 * keyPressed and run uses these values.
	 */
	public int state;

	/**
	 * Chooses what the next state-10 tick releases: 5 cover, 20 stage picture, 30 stage assets, 40
	 * failure flag, 50 win assets, 60 menu assets, 80 mini game; other values release nothing.
	 */
	private int unloadStep;

	/**
	 * Chooses what the state-10 tick loads after unloading and which state follows: 20, 40 and 55
	 * only switch state, 30 loads the stage, 50 the win screen, 60 the menu, 80 the mini game.
	 */
	private int loadStep;

	/**
	 * Menu sub-page: 0 the option list, 1 the sound toggle, 2 the help text.
	 */
	private int menuPage;

	/**
	 * Selected main-menu row, 0..5; row 0 is reachable only while allMenuOptions is true.
	 */
	public int menuIndex;

	private Stage miniGame;

	public int miniGameMode = 0;

	public final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// wrapped help text lines
	private String[] helpLines;

	/**
	 * Number of full 8-line help pages; pages run from 0 to this value, so 20 lines give 2 and
	 * pages 0, 1 and 2.
	 */
	private int helpPageCount;

	private int helpPage = 0;

	private final int lineHeight = font.getHeight() + 2;

	private Random random;

	/**
	 * Tick counter shared by several screens: the cover blink cycle (0..60), the game-over
	 * countdown and the state-55 countdown.
	 */
	private int frame;

	/**
	 * Counts resource steps during loading; paint shows one to four dots from its value modulo 4,
	 * and it returns to 0 after each loading pass.
	 */
	private int loadProgress;

	private Image coverImage;

	// back button image
	private Image backImage;

	// confirm button image
	private Image confirmImage;

	private Image[] menuImages;

	private Image stageImage;

	/**
	 * True when the menu is opened from play; it adds menu row 0, which returns to the stage
	 * without reloading the save.
	 */
	private boolean allMenuOptions = false;

	private Image dialogImage;

	private Image dayImage;

	private Image dateImage;

	/**
	 * True while moving between stages inside play; the next unload and load then swap only the
	 * stage-specific images, and the loading screen stays black to match the fade.
	 */
	private boolean reloadStage = false;

	private boolean soundOn = true;

	private Player musicPlayer;

	private Form nameForm;

	private TextField nameField;

	private TextField monthField;

	private TextField dayField;

	private Command okCommand;

	private Command backCommand;

	private RecordStore recordStore;

	public PetState hero;

	public Heroine[] girls;

	private Image leftBorder;

	private Image topBorder;

	private Image dayDigits;

	private Image redDayDigits;

	private Image monthDigits;

	private Image ziIcon;

	public int day = 1;

	public int month = 9;

	public int weekday = 1;

	public int stage;

	/**
	 * Action ids of the current stage; each indexes actionNames and orderIcons, and actionCursor
	 * indexes this array.
	 */
	private int[] actionIds;

	private Image selectImage;

	private Image[] orderIcons;

	/**
	 * Marker positions for map stage 17, one per entry of its 8 actions, added to (32, 45) when
	 * drawn.
	 */
	private final int[][] campusMapSlots = {{67, 30}, {137, 30}, {20, 47}, {65, 72}, {24, 93}, {65, 115}, {112, 125}, {20, 198}};

	/**
	 * Same as campusMapSlots, for map stage 18 (9 entries, matching its 9 actions).
	 */
	private final int[][] townMapSlots = {{164, 40}, {115, 40}, {64, 32}, {65, 70}, {28, 90}, {72, 115}, {20, 137}, {105, 180}, {152, 152}};

	/**
	 * False while the role animation of a chosen action plays; the action bar ignores keys until
	 * run sets it back.
	 */
	private boolean actionReady = true;

	private AnimationSet roleAnim;

	private AnimationSet loveAnim;

	private int actionCursor = 0;

	private Image angleImage;

	private Image winImage;

	private String popupText;

	private int popupWidth;

	private int popupHeight;

	/**
	 * A popup takes input in play and mini game states only when no dialogue, status, calendar or
	 * list is open.
	 */
	private boolean popupOpen = false;

	/**
	 * Equals the row count passed to showPopup: 1 is a notice closed by any confirm or back key, 2
	 * a yes/no question.
	 */
	private int popupKind;

	private boolean popupYes;

	/**
	 * 0 no quiz, 1..3 a quiz from the girl with that number, 4 an exam question.
	 */
	private int quizType = 0;

	/**
	 * Set once a quiz prompt dialogue is queued; when that dialogue finishes, finishDialogue opens
	 * the answer list in mode 6 and clears it.
	 */
	private boolean quizActive = false;

	/**
	 * Question index from randomInt(15), 0..14, used for both the prompt and the answer tables.
	 */
	private int quizChoice = 0;

	/**
	 * Pipe-separated text of the chat list for the current stage, rebuilt on each stage load by
	 * buildChatMenu.
	 */
	private String chatMenu;

	private String[] listItems;

	private int listHeight;

	private boolean listOpen = false;

	private int listY;

	/**
	 * Meaning of the open list: 1 chat partner, 2 question type, 3 whose information, 4 phone
	 * target, 5 date place, 6 quiz answer, 7 date reply.
	 */
	private int listMode;

	/**
	 * Carries a choice from one list to the next: in modes 2 to 3 the question row, in modes 4 to
	 * 5 the girl number 1..3.
	 */
	private int callTarget = 0;

	private boolean fadeDone = false;

	private boolean fadeIn;

	/**
	 * Height of each black letterbox bar, stepped by 13 between 0 and 160.
	 */
	private int fadeHeight = 0;

	private boolean gameFailed = false;

	private boolean examWeek = false;

	private boolean examGraded = false;

	/**
	 * Grade index per subject (humanities, science, computer, art, sports), 0..4, filled by
	 * gradeSubject.
	 */
	private int[] examScores = {0, 0, 0, 0, 0};

	/**
	 * Score 4, a top band plus a correct answer, also maps to "A".
	 */
	private final String[] gradeLetters = {"D", "C", "B", "A", "A"};

	Image[] moneyImages;
	//手机解锁流程控制
	game.SmsSender unlocker;
	/**
	 * Count of messages already sent, kept as a single byte in the "sms" record store; the game is
	 * unlocked when it reaches unlockTotal.
	 */
	byte unlockProgress;
	int unlockTotal;
	/**
	 * When set, the sending loop stops and the cover screen returns.
	 */
	boolean unlockAborted;

	/**
	 * Ids 0..19 label actions; ids 20..36 name places, so appointmentPlace + 20 names a date
	 * place: place 9 gives index 29, the first place in the mode-5 list.
	 */
	public final String[] actionNames = {
		"自习", "读书", "实验", "上机", "绘画",
		"锻炼", "社团", "约会", "考试", "打工",
		"打工", "状态", "电话", "聊天", "日历",
		"休息", "离开", "记录", "购买", "宿舍",
		"教学楼", "图书馆", "实验室", "电脑室", "绘画室",
		"体育场", "社团室", "校门", "回学校", "礼品店",
		"电影院", "游乐场", "公园", "美术馆", "体育馆",
		"快递店", "软件公司"};

	/**
	 * Animation played for the pending action; for the exam it is weekday - 1, 0..4.
	 */
	public int roleFrame = 0;

	// VARIABLES RELATED TO DIALOG
	public String[] textLines;

	public boolean dialogOpen;

	public Image speakerImage;

	/**
	 * Top of the dialogue area; text lines start 8 pixels below it and the portrait stands on it.
	 */
	public int textY;

	/**
	 * True when closing the last page of this text ends the dialogue instead of asking events for
	 * more.
	 */
	public boolean textFinal;

	/**
	 * 1..3 for the girl a date is arranged with, 0 for none.
	 */
	public int partnerId;

	/**
	 * Stage number of the arranged date place, 9..14, or 0 for none.
	 */
	public int appointmentPlace;

	/**
	 * What finishDialogue does next: 1 loads the date dialogue, 2 opens the date reply list, 4
	 * ends the date and costs 50 energy.
	 */
	public int pendingAction = 0;

	/**
	 * Index of the first of the two text lines shown; it moves in steps of 2.
	 */
	public int textPage = 0;

	public boolean statusOpen;

	public int listIndex = 0;

	public boolean calendarOpen;

	public boolean ending = false;

	public DialogueScene events;

	/**
	 * Game objects are built before any stage loads because loadStageResources and the time events
	 * read them. Play starts on the cover screen (state 5), and the stored unlock count is read
	 * last so the first paint picks the right money image.
	 */
	public GameScreen(LoveMidlet midlet) {
		this.midlet = midlet;

		setFullScreenMode(true);
		this.fadeDone = false;
		this.random = new Random();

		hero = new PetState(this);
		this.girls = new Heroine[3];
		this.girls[0] = new Heroine(this, 0);		
		this.girls[1] = new Heroine(this, 1);
		this.girls[2] = new Heroine(this, 2);
		events = new DialogueScene(this);
		angleImage = GameUtils.loadImage("/angle.png");
		leftBorder = GameUtils.loadImage("/lpart.png");
		topBorder = GameUtils.loadImage("/upart.png");

		this.state = 5;
		this.unloadStep = 0;
		this.loadStep = 0;
		this.frame = 0;
		this.loadProgress = 0;

		loadCoverImages();

		// unlockTotal is the number of sends needed, taken from the sender for the value 100
		// passed to every send.
		unlocker = new game.SmsSender(midlet,"/game.png");
		unlockTotal = unlocker.getSendCount(100); 
		loadUnlockProgress();
	}

	/**
	 * The four one-pixel offset copies in the outline colour form a border; the fill copy must
	 * come last so it sits on top.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor) {
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}

	public final void start() {
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * Hiding the canvas in play switches to the pause screen, so play resumes only through the
	 * pause key. In the mini game it sets the finished flag, which showNotify clears again.
	 */
	protected final void hideNotify() {
		if(this.state == 30) {
			this.state = 70;
		} else if (this.state == 80) {
			this.miniGame.finished = true;
		}

		if(soundOn) {
			stopMusic();
		}
	}

	/**
	 * Music is not restarted on the pause screen; the pause key starts it when play resumes.
	 */
	protected final void showNotify() {
		if(this.state != 70 && soundOn) {
			playMusic();
		}

		if(this.state == 80) {
			this.miniGame.finished = false;
		}
	}

	/**
	 * Runs on the loop thread after run leaves its loop; a MIDletStateChangeException is only
	 * printed.
	 */
	private void quitApp() {
		gameThread = null;

		try {
			midlet.destroyApp(true);
			midlet = null;
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	private void loadCoverImages() {
		coverImage = GameUtils.loadImage("/cover.png");
		moneyImages = new Image[2];
		moneyImages[0] = GameUtils.loadImage("/money0.png");
		moneyImages[1] = GameUtils.loadImage("/money1.png");
	}

	/**
	 * loadProgress steps and repaints between releases so the dots on the loading screen move.
	 */
	private void unloadCoverImages() {
		coverImage = null;
		loadProgress++;
		repaint();
		moneyImages = null;
		loadProgress++;
		repaint();
	}

	/**
	 * Builds the menu: two strip images, the confirm and back buttons, the character form with its
	 * OK and back commands, and the wrapped help text, stepping loadProgress between groups.
	 */
	private void loadMenuResources() {
		frame = 0;

		int i;

		menuImages = new Image[2];
		for(i = 0; i < menuImages.length; i++) {
			menuImages[i] = GameUtils.loadImage("/menu" + i + ".png");
			loadProgress++;
			repaint();
		}

		confirmImage = GameUtils.loadImage("/confirm.png");
		backImage = GameUtils.loadImage("/back.png");
		loadProgress++;
		repaint();

		nameForm = new Form("请输入主角信息");
		nameField = new TextField("请输入主角名字", "", 6, TextField.ANY);
		monthField = new TextField("月", "1", 2, TextField.NUMERIC);
		dayField = new TextField("日", "1", 2, TextField.NUMERIC);
		okCommand = new Command("确定", Command.OK, 1);
		backCommand = new Command("返回", Command.CANCEL, 1);
		loadProgress++;
		repaint();

		nameForm.append(nameField);
		nameForm.append(monthField);
		nameForm.append(dayField);
		nameForm.addCommand(okCommand);
		nameForm.addCommand(backCommand);
		nameForm.setCommandListener(this);
		loadProgress++;
		repaint();

		// The help resource holds one UTF string, wrapped to 220 pixels per line.
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/help.bin"));

		try {
			String helpText = in.readUTF();
			in.close();
			helpLines = GameUtils.wrapText(font, helpText, 220);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Integer division counts only full pages; a remainder is shown as the extra last page.
		helpPageCount = helpLines.length / 8;
		helpPage = 0;
	}

	private void unloadMenuResources() {
		menuImages = null;
		confirmImage = null;
		backImage = null;
		nameForm.deleteAll();
		loadProgress++;
		repaint();
		nameForm = null;
		nameField = null;
		monthField = null;
		loadProgress++;
		repaint();
		dayField = null;
		okCommand = null;
		backCommand = null;
		helpLines = null;
		loadProgress++;
		repaint();
	}

	/**
	 * Both paths run checkExam before buildActionList, because the exam flag set there turns stage
	 * 0 into a single exam action. The reload path keeps the icons, digits, animation and dialogue
	 * image that the full path loads.
	 */
	private void loadStageResources() {
		loadMusic();

		if(reloadStage) {
			checkExam();
			this.selectImage = GameUtils.loadImage(stage == 17 || stage == 18 ? 
					"/order/selectrole.png" : "/order/selectrect.png");
			this.stageImage = GameUtils.loadImage("/stage/stage" + stage + ".png");
			this.dayImage = GameUtils.loadImage("/day.png");
			this.dateImage = GameUtils.loadImage("/date" + month + ".png");
			reloadStage = false;
			buildActionList();
			buildChatMenu();
			// Time events run on a stage change when the timer is below 5 (opening) or above 10
			// (ending), then any date reminder is checked.
			if(hero.timer < 5 || hero.timer > 10) {
				checkTimeEvents();
			}
			checkAppointment();
		} else {
			checkExam();
			int i;
			orderIcons = new Image[19];
			for(i = 0; i < orderIcons.length; i++) {
				orderIcons[i] = GameUtils.loadImage("/order/order" + i + ".png");
				loadProgress++;
				repaint();
			}
			this.selectImage = GameUtils.loadImage(stage == 17 || stage == 18 ? 
					"/order/selectrole.png" : "/order/selectrect.png");
			dayImage = GameUtils.loadImage("/day.png");
			dateImage = GameUtils.loadImage("/date" + month + ".png");
			loadProgress++;
			repaint();
			dayDigits = GameUtils.loadImage("/daynum.png");
			redDayDigits = GameUtils.loadImage("/daynumred.png");
			monthDigits = GameUtils.loadImage("/monthnum.png");
			ziIcon = GameUtils.loadImage("/zi.png");
			stageImage = GameUtils.loadImage("/stage/stage" + stage + ".png");
			loadProgress++;
			repaint();
			roleAnim = new AnimationSet("/role.bin");
			dialogImage = GameUtils.loadImage("/dialog.png");
			buildActionList();
			buildChatMenu();
			loadProgress++;
			repaint();
			// After a full load, only opening events are checked.
			if (hero.timer < 5)
				checkTimeEvents();
		}
	}

	/**
	 * Music is always stopped and closed here; loadStageResources creates a new player on each
	 * load. The reload path keeps the day image, digits, icons and animation for the next stage.
	 */
	private void unloadStageResources() {
		stopMusic();
		closeMusic();

		if(reloadStage) {
			selectImage = null;
			stageImage = null;
			actionIds = null;
			dateImage = null;
		} else {
			selectImage = null;
			stageImage = null;
			orderIcons = null;
			loadProgress++;
			repaint();
			dayImage = null;
			dateImage = null;
			dayDigits = null;
			loadProgress++;
			repaint();
			redDayDigits = null;
			monthDigits = null;
			ziIcon = null;
			roleAnim = null;
			dialogImage = null;
			loadProgress++;
			repaint();
		}
	}

	/**
	 * Maps the stage to its action ids; a stage with no case leaves actionIds as it was. Stage 0
	 * in exam week offers only the exam action.
	 */
	private void buildActionList() {
		switch(stage) {
		case 0:
			if (examWeek) {
				actionIds = new int[1];
				actionIds[0] = 8;
			}else {
				actionIds = new int[6];
				actionIds[0] = 11;
				actionIds[1] = 12;
				actionIds[2] = 13;
				actionIds[3] = 14;
				actionIds[4] = 15;
				actionIds[5] = 16;
			}
			break;
		case 1:
			actionIds = new int[3];
			actionIds[0] = 0;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 2:
			actionIds = new int[3];
			actionIds[0] = 1;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 3:
			actionIds = new int[3];
			actionIds[0] = 2;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 4:
			actionIds = new int[3];
			actionIds[0] = 3;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 5:
			actionIds = new int[3];
			actionIds[0] = 4;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 6:
			actionIds = new int[3];
			actionIds[0] = 5;
			actionIds[1] = 13;
			actionIds[2] = 16;
			break;
		case 9:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 10:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 11:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 12:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 13:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 14:
			actionIds = new int[1];
			actionIds[0] = 16;
			break;
		case 15:
			actionIds = new int[2];
			actionIds[0] = 10;
			actionIds[1] = 16;
			break;
		case 16:
			actionIds = new int[2];
			actionIds[0] = 9;
			actionIds[1] = 16;
			break;
		case 17:
			actionIds = new int[8];
			actionIds[0] = 19;
			actionIds[1] = 20;
			actionIds[2] = 21;
			actionIds[3] = 22;
			actionIds[4] = 23;
			actionIds[5] = 24;
			actionIds[6] = 25;
			actionIds[7] = 27;
			break;
		case 18:
			actionIds = new int[9];
			actionIds[0] = 28;
			actionIds[1] = 36;
			actionIds[2] = 29;
			actionIds[3] = 30;
			actionIds[4] = 34;
			actionIds[5] = 31;
			actionIds[6] = 33;
			actionIds[7] = 32;
			actionIds[8] = 35;
		}
	}

	/**
	 * Only starts the fade-out; when the bars close, updateFade starts the stage-30 unload and
	 * load. The cursor is reset because the new action list may be shorter.
	 */
	public final void enterStage(int stage) {
		allMenuOptions = false;
		this.stage = stage;
		actionCursor = 0;
		reloadStage = true;
		beginFadeOut();
	}

	/**
	 * The remainder of nextInt lies in -(bound-1)..bound-1, so its absolute value is 0..bound-1;
	 * randomInt(4) yields 0..3.
	 */
	public final int randomInt(int bound) {
		return Math.abs(random.nextInt() % bound);
	}

	/**
	 * Draws the screen for state inside a fixed 240×320 area cleared to white; the area outside it
	 * is filled grey at the end.
	 */
	protected final void paint(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, 240, 320);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);

        int i;

        switch(state) {
        case 5:
            g.drawImage(coverImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0xFF0000);
            // The prompt text is hidden on every third tick (frame a multiple of 3), which makes
            // it blink.
            if (frame % 3 != 0){
                drawOutlinedText(g, "按任意键确定", 120, 160, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0x000000);
                drawOutlinedText(g, "开启无限乐趣", 120, 160, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x000000);
            }
            // The money image marks whether the stored send count has reached the total.
            if(unlockProgress >= unlockTotal){//已解锁
            	g.drawImage(moneyImages[1],0,320,Graphics.BOTTOM | Graphics.LEFT);          
            }else
            	g.drawImage(moneyImages[0],0,320,Graphics.BOTTOM | Graphics.LEFT);          
            break;

        case 10:
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);

            // Between stages only black is drawn, continuing the closed letterbox.
            if(reloadStage) {
                break;
            }

            g.setColor(0xFFFFFF);
            // One to four dots, cycling as loadProgress rises.
            switch(loadProgress % 4) {
            case 0:
                g.drawString("读取中...", 75, 50, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                g.drawString("读取中....", 75, 50, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawString("读取中.....", 75, 50, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.drawString("读取中......", 75, 50, Graphics.TOP | Graphics.LEFT);
                break;
            }
            break;

        case 20:
            g.drawImage(stageImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            break;

        case 30:
            this.drawStageBackground(g);
            // While fading, only the stage background and the black bars are drawn.
            if(!fadeDone) {
                drawLetterbox(g);
                break;
            }

            if(this.dialogOpen) {
                drawDialogue(g);
                drawDateBadge(g);
                drawStrength(g);
            } else if(this.statusOpen) {
                drawStats(g);
            } else if(this.listOpen) {
                drawDateBadge(g);
                drawList(g);
                drawStrength(g);
            } else {
                if(popupOpen) {
                    drawPopup(g);
                }
                drawActionBar(g);

                // The role animation is drawn over the action bar until it finishes.
                if(!actionReady) {
                    roleAnim.draw(roleFrame, g, 120, 160);
                }

                drawDateBadge(g);
                drawStrength(g);
                if(this.calendarOpen) {
                    g.drawImage(dateImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            break;

        case 40:
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xFF0000);
            g.drawString("游戏结束", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
            break;

        case 45:
            break;

        case 50:
            drawBackground(g);
            g.drawImage(winImage, 120, 45, Graphics.TOP | Graphics.HCENTER);
            loveAnim.draw(0, g, 120, 253);
            break;

        case 55:
            break;

        case 60:
            switch(menuPage) {
            case 0:
                drawMenu(g);
                break;

            case 1:
                drawBackground(g);
                g.setColor(0xFFFF00);
                if (soundOn) {
                	g.drawString("声音　　开", 120, 120, Graphics.TOP | Graphics.HCENTER);
				} else {
	                g.drawString("声音　　关", 120, 120, Graphics.TOP | Graphics.HCENTER);
				}
                g.drawImage(confirmImage, 8, 312, Graphics.BOTTOM | Graphics.LEFT);
                break;

            case 2:
                drawBackground(g);
                g.setColor(0xFFFFFF);

                // Shows up to 8 lines from helpPage * 8; the page label counts from 1, so the
                // total shown is helpPageCount + 1.
                i = helpPage * 8;
                for(int j = 0; j < 8 && i + j < helpLines.length; j++) {
                    g.drawString(helpLines[i + j], 10, 20 + lineHeight * j, 0);
                }

                g.drawString((helpPage + 1) + "/" + (helpPageCount + 1), 230, 270, Graphics.BOTTOM | Graphics.RIGHT);

                g.drawImage(confirmImage, 8, 312, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(backImage, 232, 312, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            break;

        case 70:
            this.drawStageBackground(g);
            drawOutlinedText(g, "游戏暂停中", 120, 160, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFF00, 0xFF0000);
            break;

        case 80:
            miniGame.render(g);
            if(popupOpen) {
                drawPopup(g);
            }
            break;

        case 90:
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xFFFFFF);
            g.drawString("系统将" + (unlockTotal - unlockProgress) +"次发送文",120,50,  Graphics.TOP | Graphics.HCENTER);
            g.drawString("字短信，请连续按",120,80,  Graphics.TOP | Graphics.HCENTER);
            g.drawString("确定键，即可开始", 120, 110, Graphics.TOP | Graphics.HCENTER);
            g.drawString("精彩游戏！", 120, 140, Graphics.TOP | Graphics.HCENTER);
            break;

        default:
            break;
        }

		// The clip returns to the full canvas so the grey margins cover screens larger than
		// 240×320.
		g.setClip(0, 0, getWidth(), getHeight());

		g.setColor(0xAAAAAA);
		g.fillRect(0, 320, getWidth(), getHeight() - 320);
		g.fillRect(240, 0, getWidth() - 240, 320);
	}

	// DRAW BACKGROUND
	private void drawBackground(Graphics g) {
		// Orange fill, the left border with its mirror on the right, and the top border with its
		// rotated copy at the bottom.
		g.setColor(0xF7941C);
		g.fillRect(0, 0, 240, 320);

		g.drawImage(leftBorder, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(leftBorder, 0, 0, leftBorder.getWidth(), leftBorder.getHeight(),
				Sprite.TRANS_MIRROR, 240, 0, Graphics.TOP | Graphics.RIGHT);

		g.drawImage(topBorder, 120, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawRegion(topBorder, 0, 0, topBorder.getWidth(), topBorder.getHeight(),
				Sprite.TRANS_MIRROR_ROT180, 120, 320, Graphics.BOTTOM | Graphics.HCENTER);
	}

	// DRAW MENU
	private void drawMenu(Graphics g) {
		// menuImages[1] is a strip of 15-pixel labels; each row clips a 15-pixel window at 30i +
		// 60 and shifts the strip up by 15i so only label i shows. For i = 2 the window is y
		// 120..135 and the strip starts at 90, exposing strip rows 30..45.
		drawBackground(g);
		g.drawImage(menuImages[0], 120, 30 * (menuIndex + 1) + 18, Graphics.TOP | Graphics.HCENTER);

		int first = allMenuOptions ? 0 : 1;

		for(int i = first; i < 6; i++) {
			g.setClip(0, 30 * i + 60, 240, 15);
			g.drawImage(menuImages[1], 120, 30 * i + 60 - 15 * i, Graphics.TOP | Graphics.HCENTER);
		}

		g.setClip(0, 0, 240, 320);
	}

	private void drawStageBackground(Graphics g) {
		this.drawBackground(g);
		g.drawImage(this.stageImage, 120, 45, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Map stages draw the action name in a panel and the marker at the slot of actionCursor; other
	 * stages draw icons 30 pixels apart on the dialogue image with the marker over the selected
	 * one.
	 */
	private void drawActionBar(Graphics g) {
		int i;

		if(stage == 17 || stage == 18) {
			drawPanel(g, 140, 270, 80, 30);
			g.setColor(0xFFFFFF);
			g.drawString(actionNames[actionIds[actionCursor]], 180, 300, Graphics.BOTTOM | Graphics.HCENTER);

			if(stage == 17) {
				g.drawImage(selectImage, 32 + campusMapSlots[actionCursor][0], 45 + campusMapSlots[actionCursor][1], Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.drawImage(selectImage, 32 + townMapSlots[actionCursor][0], 45 + townMapSlots[actionCursor][1], Graphics.BOTTOM | Graphics.HCENTER);
			}
		} else {
			g.drawImage(dialogImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			for(i = 0; i < actionIds.length; i++) {
				g.drawImage(orderIcons[actionIds[i]], 18 + 30 * i, 292, Graphics.BOTTOM | Graphics.LEFT);
			}

			g.drawImage(selectImage, 18 + 30 * actionCursor, 292, Graphics.BOTTOM | Graphics.LEFT);
			g.setColor(0xFFFFFF);
			g.drawString(actionNames[actionIds[actionCursor]], 232, 312, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * The origin moves to (32, 45), so the clips and digit positions below are relative to it;
	 * weekday 0 and 6 use red day digits. The translation is undone at the end.
	 */
	private void drawDateBadge(Graphics g) {
		if(stage != 17 && stage != 18) {
			g.translate(32, 45);
			g.drawImage(dayImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			g.setClip(20, 8, 16, 15);
			g.drawImage(ziIcon, 20, 8, Graphics.TOP | Graphics.LEFT);
			g.setClip(20, 25, 16, 15);
			g.drawImage(ziIcon, 4, 25, Graphics.TOP | Graphics.LEFT);

			drawNumber(g, month, 13, 11, 2);
			if(weekday != 0 && weekday != 6) {
				drawNumber(g, this.day, 13, 30, 0);
			} else {
				drawNumber(g, this.day, 13, 30, 1);
			}
			g.translate(-32, -45);
		}
	}

	private void drawStrength(Graphics g) {
		drawPanel(g, 160, 10, 60, 30);
		g.setColor(0xFFFFFF);
		g.drawString("体力:" + hero.energy, 190, 10, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * The digit images are strips with digit d at x offset 7d. Digits are drawn right to left:
	 * cell j is clipped at x - 7j and the strip shifted by 7 × digit. For 12, the 2 shows in cell
	 * x with the strip at x - 14, then the 1 in cell x - 7. The do-while draws one digit for 0.
	 */
	private void drawNumber(Graphics g, int value, int x, int y, int type) {
		int i = value;
		int j = 0;
		Image digitImage;
		int y2;

		switch(type) {
		case 1:
			digitImage = redDayDigits;
			y2 = 7;
			break;
		case 2:
			digitImage = monthDigits;
			y2 = 10;
			break;
		default:
			digitImage = dayDigits;
			y2 = 7;
		}

		do {
			int digit = i % 10;
			i /= 10;
			g.setClip(x - j * 7, y, 7, y2);
			g.drawImage(digitImage, x - j * 7 - digit * 7, y, Graphics.TOP | Graphics.LEFT);
			j++;
		} while(i > 0);

		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Dispatches a key by state; 50, 52, 53, 54 and 56 are the number keys 2, 4, 5, 6 and 8, and
	 * 1, 2, 5 and 6 are the Canvas UP, LEFT, RIGHT and DOWN codes.
	 */
	protected final void keyPressed(int key) {
		switch(this.state) {
		case 5:
			switch (key) {
			case -7:
			case 22:
				quitRequested = true;
				return;
			default:
				// The key is ignored when the runtime reports more than 6 MiB (6 × 1024 × 1024
				// bytes) of total memory.
				if(Runtime.getRuntime().totalMemory() > 6291456l){
					return;
				}
				// Already unlocked: release the cover and load the menu on the next tick.
				if(unlockProgress >= unlockTotal){//已解锁							
					this.unloadStep = 5;
					this.state = 10;
					this.loadStep = 60;
					this.frame = 0;
					return;
				}
				
				// Sends the remaining messages one at a time, saving the count after each success.
				// A failed send throws into the empty catch, which ends the loop; an incomplete
				// count then returns to the cover.
				Thread thread = new Thread(){
					public final synchronized void run() {
						try {
							while(unlockProgress < unlockTotal && !unlockAborted){
								if(unlocker.send(100,unlockProgress + 1, true)) {
									unlockProgress++;
									saveUnlockProgress();
								} else {
									throw new Exception();
								}
							}
						} catch(Exception e) {
						}
						
						//发送失败或者未全部发送完,恢复原状
						if(unlockAborted || unlockProgress < unlockTotal) {
							state = 5;
							return;
						}
						
						// All sends done: the same cover-to-menu loading as the unlocked path.
						unloadStep = 5;
						state = 10;
						loadStep = 60;
						frame = 0;
					}
				};
				// State 90 only shows the remaining count; the sending runs on the thread above. It
				// is set first, so the state the thread decides stands.
				state = 90;
				frame = 0;
				thread.start();
				break;
			}
			break;

		case 10:
			return;

		case 20:
			switch(key) {
			case -7:
			case -6:
			case -5:
			case 20:
			case 21:
			case 22:
			case 53:
				unloadStep = 20;
				state = 10;
				loadStep = 30;
				break;
			}
			return;

		// Input in play goes to the topmost overlay, in this order: dialogue, status, calendar,
		// list, popup, then the action bar.
		case 30:
            if (!fadeDone)
                return;

			// Any nonzero key turns the dialogue page.
			if(dialogOpen) {
			    if (key != 0)
			    	nextDialoguePage();
            }
			else if (statusOpen)
            {
				switch(key) {
				case -7:
				case -6:
				case -5:
				case 20:
				case 21:
				case 22:
				case 53:
					this.statusOpen = false;
				}
			}
			else if(calendarOpen)
            {
			    switch(key) {
				case -7:
				case -6:
				case -5:
				case 20:
				case 21:
				case 22:
				case 53:
                    this.calendarOpen = false;
                }
			}
			else if(listOpen)
            {
				switch(key) {
				case -7:
				case 22:
					// Lists in modes 1, 3 and 4 end with a back item, so only these close on the
					// back key.
					if(listMode == 1 || listMode == 4 || listMode == 3) {
						hideList();
					}
					break;
				case -6:
				case -5:
				case 20:
				case 21:
				case 53:
					// Confirming the last item of those modes closes the list; a mode-4 list
					// "title|name|back" has length 3, so index 2 closes it.
					if(listMode != 1 && listMode != 4 && listMode != 3 ||
							this.listIndex != this.listItems.length - 1) {
						handleListSelection();
					} else {
						hideList();
					}
					break;
				case -2:
				case 6:
				case 56:
                    // Wrapping skips index 0, the list title.
                    this.listIndex++;
                    if(this.listIndex >= this.listItems.length) {
                        this.listIndex = 1;
                    }
                    break;
				case -1:
				case 1:
				case 50:
					this.listIndex--;
					if(this.listIndex < 1) { // 0 is the wrapped options list title
						this.listIndex = listItems.length - 1;
					}
					break;
				default:
                    return;
				}
			}
			else if(popupOpen) 
            {
                // Kind 2 is the save question of the rest day: either answer closes it and
                // advances the day; yes also saves afterwards, so the record holds the new date.
                if (popupKind == 1) {
                    switch(key) {
    				case -7:
    				case -6:
    				case -5:
    				case 20:
    				case 21:
    				case 22:
    				case 53:
                        closePopup();
                    }
				}
				else 
                {
					switch(key) {
					case -6:
					case -5:
					case 20:
					case 21:
					case 53:
						if(this.popupYes) {
							this.closePopup();
							advanceDay();
							saveGame();
						} else {
							this.closePopup();
							this.advanceDay();
						}
						break;
					case -4:
					case -3:
					case 2:
					case 5:
					case 52:
					case 54:
                        this.popupYes = !this.popupYes;
                        break;
				    default:
				        return;
				    }
				}
			}
			else if (actionReady)
			{
			    // Action bar: back pauses, the left soft key opens the menu with its resume row,
			    // confirm runs the selected action, left and right move the cursor.
			    switch(key) {
			    case -7:
			    case 22:
			        stopMusic();
			        state = 70;
			        break;

			    // The stage is released and the menu loaded; menu row 0 reloads the stage without
			    // reading the save.
			    case -6:
			    case 21:
			        allMenuOptions = true;
			        unloadStep = 30;
			        state = 10;
			        loadStep = 60;
			        break;

			    case -5:
			    case 20:
			    case 53:
			        switch(actionIds[actionCursor]) {
			        case 0:
			        case 1:
			        case 2:
			        case 3:
			        case 4:
			        case 5:
			        case 9:
			        case 10:
			            int result;
			            // changeState returns 0 when the action can start, 1 when energy is short
			            // and 2 when ability is short; on 0 the animation plays and run calls
			            // applyActionResult when it ends.
			            if((result = hero.changeState(actionIds[actionCursor])) == 0) {
			                this.actionReady = false;
			            } else if(result == 1) {
			                showPopup("体力不足", 1);
			            } else if(result == 2) {
			                showPopup("能力不足", 1);
			            }
			            break;

			        case 7:
			        case 18:
			            break;

			        case 8:
			            // The exam runs only for weekdays 1..5, each playing its own animation.
			            if(weekday >= 1 && weekday <= 5) {
			                roleFrame = (weekday - 1);
			                this.actionReady = false;
			            }
			            break;

			        case 11:
			            this.statusOpen = true;
			            break;

			        case 12:
			            this.openPhoneMenu();
			            break;

			        case 13:
			            showList(chatMenu, 1);
			            break;

			        case 14:
			            this.calendarOpen = true;
			            break;

			        case 15:
			            // On weekday 0, resting first reports a missed date and lowers that girl's
			            // affection, then asks whether to save; on other days it only advances the
			            // day.
			            if(weekday == 0) {
			                if(partnerId != 0) {
			                    showDialogue("槽糕，忘了今天约了" + this.girls[partnerId - 1].name 
			                            + "去" + actionNames[appointmentPlace + 20] + "的，这下她肯定生气了！", true);
			                    this.girls[partnerId - 1].decay();
			                }

			                this.showPopup("储存游戏进度吗？", 2);
			            } else {
			                this.advanceDay();
			            }
			            break;

			        case 16:
			            // Leaving returns campus stages (below 9) to map 17 and town stages to map
			            // 18.
			            this.enterStage(stage < 9 ? 17 : 18);
			            break;

			        case 17:
			            this.saveGame();
			            break;

			        // Map ids 19..25 enter stages 0..6, 27 the town map, 28 the campus map, and
			        // 29..36 stages 9..16.
			        case 19:
			            this.enterStage(0);
			            break;

			        case 20:
			            this.enterStage(1);
			            break;

			        case 21:
			            this.enterStage(2);
			            break;

			        case 22:
			            this.enterStage(3);
			            break;

			        case 23:
			            this.enterStage(4);
			            break;

			        case 24:
			            this.enterStage(5);
			            break;

			        case 25:
			            this.enterStage(6);
			            break;

			        case 27:
			            this.enterStage(18);
			            break;

			        case 28:
			            this.enterStage(17);
			            break;

			        case 29:
			            this.enterStage(9);
			            break;

			        case 30:
			            this.enterStage(10);
			            break;

			        case 31:
			            this.enterStage(11);
			            break;

			        case 32:
			            this.enterStage(12);
			            break;

			        case 33:
			            this.enterStage(13);
			            break;

			        case 34:
			            this.enterStage(14);
			            break;

			        case 35:
			            this.enterStage(15);
			            break;

			        case 36:
			            this.enterStage(16);
			        }
			        break;

			    case -4:
			    case 5:
			    case 54:
			        this.actionCursor++;
			        // The cursor wraps at both ends of actionIds.
			        if(this.actionCursor > actionIds.length - 1) {
			            this.actionCursor = 0;
			        }
			        break;

			    case -3:
			    case 2:
			    case 52:
			        this.actionCursor--;
			        if(this.actionCursor < 0) {
			            this.actionCursor = actionIds.length - 1;
			        }
			        break;

			    default:
			        return;
			    }
			}
			return;

		case 40:
			switch(key) {
			case -6:
			case -5:
			case 20:
			case 21:
			case 53:
				// Setting frame to 40 makes the next tick end the game-over screen at once.
				frame = 40;
			}
			return;

		case 45:
			return;

		case 50:
			return;

		case 55:
			switch(key) {
			case -6:
			case -5:
			case 20:
			case 21:
			case 53:
				// Setting frame to 50 makes the next tick end the wait at once.
				frame = 50;
			}
			return;

		case 60:
			switch(menuPage) {
			case 0:
				switch(key) {
				case -3:
				case -1:
				case 1:
				case 2:
				case 50:
				case 52:
					menuIndex--;
					// The lowest row is 0 only when allMenuOptions is set; moving past either end
					// wraps.
					if(menuIndex < (allMenuOptions ? 0 : 1)) {
						menuIndex = 5;
					}
					break;

				case -4:
				case -2:
				case 5:
				case 6:
				case 54:
				case 56:
					menuIndex++;
					if(menuIndex > 5) {
						menuIndex = allMenuOptions ? 0 : 1;
					}
					break;

				case -6:
				case -5:
				case 20:
				case 21:
				case 53:
					// Row 0 returns to the stage, 1 opens the character form, 2 loads the save or
					// opens the form if none exists, 3 shows help, 4 the sound page, 5 quits.
					switch(menuIndex) {
					case 0:
						unloadStep = 60;
						state = 10;
						loadStep = 30;
						break;

					case 1:
						Display.getDisplay(midlet).setCurrent(nameForm);
						break;

					case 2:
						// The date fields are cleared before loading; stage is not in the record,
						// so the last value of stage is loaded.
						if(recordExists("love")) {
							allMenuOptions = false;
							partnerId = 0;
							appointmentPlace = 0;

							loadGame();
							unloadStep = 60;
							state = 10;
							loadStep = 30;
						} else {
							Display.getDisplay(midlet).setCurrent(nameForm);
						}
						break;

					case 3:
						menuPage = 2;
						break;

					case 4:
						menuPage = 1;
						break;

					case 5:
						quitRequested = true;
					}
					break;
				}
				break;

			case 1:
			    switch(key) {
				case -6:
				case -5:
				case 20:
				case 21:
				case 53:
					menuPage = 0;
					break;

				case -4:
				case -3:
				case -2:
				case -1:
				case 1:
				case 2:
				case 5:
				case 6:
				case 50:
				case 52:
				case 54:
				case 56:
				    // Any direction key toggles sound; it takes effect at the next playMusic call.
				    soundOn = !soundOn;
				    break;
			    }
			    break;

			case 2:
			    switch(key) {
				case -7:
				case -6:
				case 21:
				case 22:
					menuPage = 0;
					helpPage = 0;
					break;

				case -3:
				case -1:
				case 1:
				case 2:
				case 50:
				case 52:
					helpPage--;
					if(helpPage < 0) {
						// Help pages wrap between 0 and helpPageCount.
						helpPage = helpPageCount;
					}
					break;

				case -4:
				case -2:
				case 5:
				case 6:
				case 54:
				case 56:
					helpPage++;
					if(helpPage > helpPageCount) {
						helpPage = 0;
					}
					break;
				}
				break;
			}
			return;

		case 70:
			switch(key) {
			case -7:
			case 22:
				// Resumes play; the pause key is the only way back from state 70.
				playMusic();
				state = 30;
				break;
			}
			break;

		case 80:
			// Closing the mini game popup also ends the mini game and reloads the stage.
			if(popupOpen) {
				switch(key) {
				case -7:
				case -6:
				case -5:
				case 20:
				case 21:
				case 22:
				case 53:
					closePopup();
					endMiniGame();
				}
			} else {
				miniGame.onKey(key);
			}
			return;

		case 90:
            switch (key) {
            case -7:
            case 22:
                // Returns to the cover; the sending thread still sets state itself when it ends.
                state = 5;
            }
            return;

		}
	}

	/**
	 * Only the mini game receives key releases.
	 */
	protected final void keyReleased(int key) {
		switch(this.state) {
		case 5:
			break;

		case 10:
			break;

		case 20:
			break;

		case 30:
			break;

		case 40:
			break;

		case 45:
			break;

		case 80:
			miniGame.onKeyRelease(key);
			break;

		case 90:
		}
	}

	/**
	 * Game loop: one tick per pass, padded by sleeping to at least 100 ms, then a repaint.
	 */
	public final void run() {
		while(!this.quitRequested) {
            long tickStart = System.currentTimeMillis();

            switch(state) {
		    case 5:
                if(frame < 60) {
                    frame++;
                }else {
                    frame = 0;
                }
                break;
            // Unloading and loading both run on this thread in one tick; the repaint calls inside
            // them request loading-screen updates.
            case 10:
				// UNLOAD RESOURCES
				switch(unloadStep) {
				case 5:
					unloadCoverImages();
					break;
				case 20:
					stageImage = null;
					break;
				case 30:
					unloadStageResources();
					break;
				case 40:
					gameFailed = false;
					break;
				case 50:
					ending = false;
					winImage = null;
					loveAnim = null;
					break;
				case 60:
					unloadMenuResources();
					break;
				case 80:
					miniGame.release();
					miniGame = null;
					break;
				}
				
				// LOAD RESOURCES
				switch(loadStep) {
				case 20:
					state = 20;
					break;

				// Loads the stage, starts music and begins the fade-in that reveals it.
				case 30:
					this.loadStageResources();
					playMusic();
					state = 30;
					this.beginFadeIn();
					break;

				case 40:
					state = 40;
					break;

				case 50:
					winImage = GameUtils.loadImage("/win.png");
					loveAnim = new AnimationSet("/love.bin");
					state = 50;
					break;

				case 55:
					state = 55;
					break;

				case 60:
					loadMenuResources();
					state = 60;
					menuPage = 0;
					// The cursor starts on the resume row only when it exists.
					menuIndex = allMenuOptions ? 0 : 1;
					break;

				// The popup is closed first because the mini game draws and handles popups itself.
				case 80:
					closePopup();
					miniGame = new Stage(this, miniGameMode);
					state = 80;
					break;
				}

				loadProgress = 0;
				break;

			case 30:
				// The fade runs before anything else; a finished fade-out leads to the loading
				// pass.
				if(!fadeDone) {
					updateFade();
					break;
				}

				if(!dialogOpen) {
					if(!actionReady) {
						// Plays the action animation; when it ends, exam week runs a quiz question
						// instead of the action result.
						roleAnim.play(roleFrame, 5);
						if(roleAnim.isFinished(roleFrame)) {
							actionReady = true;
							if(examWeek) {
								startQuiz();
							} else {
								applyActionResult();
							}
						}
					}

					// Unlock checks run every tick while no dialogue is open.
					for(int i = 0; i < girls.length; i++) {
						girls[i].checkUnlock();
					}
				}
				break;

			case 40:
				frame++;
				// 40 ticks, about 4 seconds at the 100 ms tick, before the menu loads.
				if(frame >= 40) {
					allMenuOptions = false;
					unloadStep = 40;
					state = 10;
					loadStep = 60;
				}
				break;

			case 50:
				loveAnim.play(0, 1);
				if(loveAnim.isFinished(0)) {
					allMenuOptions = false;
					unloadStep = 50;
					state = 10;
					loadStep = 60;
				}
				break;

			case 55:
				frame++;
				// After 50 ticks the screen moves to state 45, which draws nothing and ignores
				// keys.
				if(frame >= 50) {
					frame = 0;
					state = 45;
				}
				break;

			case 80:
				if(!popupOpen) {
					miniGame.update();
				}
				break;
			}

			repaint();

			long elapsed;
			// Sleeps only the rest of the 100 ms budget; a slow tick runs the next one at once.
			if((elapsed = System.currentTimeMillis() - tickStart) < 100) {
				try {
					Thread.sleep(100 - elapsed);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		quitApp();
	}

	/**
	 * Writes the date, hero name and stats, then counter and affection for each girl; loadGame
	 * must read the same fields in the same order. An empty store gets record 1 added; otherwise
	 * record 1 is replaced.
	 */
	private void saveGame() {
		try {
			recordStore = RecordStore.openRecordStore("love", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(day);
			dos.writeInt(month);
			dos.writeInt(weekday);
			dos.writeUTF(hero.name);
			dos.writeInt(hero.timer);
			dos.writeInt(hero.readingCount);
			dos.writeInt(hero.paintingCount);
			dos.writeInt(hero.exerciseCount);
			dos.writeInt(hero.birthDay);
			dos.writeInt(hero.birthMonth);
			dos.writeInt(hero.humanities);
			dos.writeInt(hero.science);
			dos.writeInt(hero.computer);
			dos.writeInt(hero.art);
			dos.writeInt(hero.sports);
			dos.writeInt(hero.social);
			dos.writeInt(hero.coins);
			dos.writeInt(this.girls[0].counter);
			dos.writeInt(this.girls[0].affection);
			dos.writeInt(this.girls[1].counter);
			dos.writeInt(this.girls[1].affection);
			dos.writeInt(this.girls[2].counter);
			dos.writeInt(this.girls[2].affection);
			byte[] buf = bos.toByteArray();

			// The first save creates record 1; later saves overwrite it.
			if(recordStore.getNumRecords() == 0) {
				recordStore.addRecord(buf, 0, buf.length);
			} else {
				recordStore.setRecord(1, buf, 0, buf.length);
			}

			dos.close();
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		recordStore = null;
	}

	/**
	 * Reads record 1 of "love" in the order saveGame wrote it; any failure is printed and leaves
	 * the fields read so far set.
	 */
	private void loadGame() {
		try {
			recordStore = RecordStore.openRecordStore("love", false);

			byte[] buf = recordStore.getRecord(1);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
			day = dis.readInt();
			month = dis.readInt();
			weekday = dis.readInt();
			hero.name = dis.readUTF();
			hero.timer = dis.readInt();
			hero.readingCount = dis.readInt();
			hero.paintingCount = dis.readInt();
			hero.exerciseCount = dis.readInt();
			hero.birthDay = dis.readInt();
			hero.birthMonth = dis.readInt();
			hero.humanities = dis.readInt();
			hero.science = dis.readInt();
			hero.computer = dis.readInt();
			hero.art = dis.readInt();
			hero.sports = dis.readInt();
			hero.social = dis.readInt();
			hero.coins = dis.readInt();
			this.girls[0].counter = dis.readInt();
			this.girls[0].affection = dis.readInt();
			this.girls[1].counter = dis.readInt();
			this.girls[1].affection = dis.readInt();
			this.girls[2].counter = dis.readInt();
			this.girls[2].affection = dis.readInt();
			dis.close();
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		recordStore = null;
	}

	/**
	 * Scans the store names from the end; a null list means no stores exist.
	 */
	private static boolean recordExists(String name) {
		boolean found = false;
		String[] recordNames;

		if((recordNames = RecordStore.listRecordStores()) == null)
			return false;

		int index = recordNames.length;
		while(--index >= 0) {
			if(recordNames[index].equals(name)) {
				found = true;
				break;
			}
		}

		return found;
	}

	private void playMusic() {
		// start runs only on a player that is loaded and idle.
		if(soundOn && musicPlayer != null && musicPlayer.getState() == Player.PREFETCHED) {
			try {
				musicPlayer.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewinds to the start so the next start plays from the beginning.
	 */
	private void stopMusic() {
		if(musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
			try {
				musicPlayer.stop();
				musicPlayer.setMediaTime(0L);
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * realize then prefetch leaves the player PREFETCHED, the state playMusic requires; a loop
	 * count of -1 repeats the MIDI without end.
	 */
	private void loadMusic() {
		InputStream in = getClass().getResourceAsStream("/bg.mid");

		try {
			musicPlayer = Manager.createPlayer(in, "audio/midi");
			musicPlayer.realize();
			musicPlayer.prefetch();
			musicPlayer.setLoopCount(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeMusic() {
		if(musicPlayer == null)
			return;
		musicPlayer.close();
		musicPlayer = null;
	}

  /**
   * Reads the first byte of record 1 of "sms"; if the store has no record, the count stays 0.
   */
  private synchronized void loadUnlockProgress(){
      byte[] data; 
      if ((data = accessRecord(true, null ,"sms")) != null)
          unlockProgress = data[0];  
  }
  
  /**
   * Stores the count as a one-byte record; called by the sending thread after each success.
   */
  public final synchronized void saveUnlockProgress() {
      accessRecord(false, new byte[] {
              unlockProgress
      }, "sms");  
  }
  
  //true =读, false=储存
  private static byte[] accessRecord(boolean read, byte data[], String name){
      byte[] result = null;
      if(data == null && !read)
          return null;
      // Writing deletes the whole store first, so the reopened store is empty and the data goes in
      // as a new record 1.
      if(!read)
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(Exception exception) { }
      try
      {
          RecordStore recordstore = RecordStore.openRecordStore(name, true);
          // Reading an empty store returns null; any record store exception also ends with null.
          if(recordstore.getNumRecords() == 0)
          {
              if(!read)
                  recordstore.addRecord(data, 0, data.length);
          } 
          else if(read)
              result = recordstore.getRecord(1);
          else
              recordstore.setRecord(1, data, 0, data.length);
          recordstore.closeRecordStore();
      }
      catch(Exception exception1)
      {
      }
      return result;
  }

	/**
	 * Two black bars grow from the top and bottom; at 160 each, they meet and cover the screen.
	 */
	private void drawLetterbox(Graphics g) {
		g.setGrayScale(0);

		g.setClip(0, 0, 240, 320);
		g.fillRect(0, 0, 240, fadeHeight);
		g.fillRect(0, 320 - fadeHeight, 240, fadeHeight);
	}

	private void beginFadeIn() {
		fadeIn = true;
		fadeHeight = 160;
		fadeDone = false;
	}

	private void beginFadeOut() {
		fadeIn = false;
		fadeHeight = 0;
		fadeDone = false;
	}

	/**
	 * Moves the bars by 13 per tick. Fade-out goes 0, 13, ..., 156, 169 and ends on the next tick,
	 * 14 ticks in all; fade-in from 160 ends once the height drops to 0 or below.
	 */
	private final void updateFade() {
		if(fadeIn) {
			if(fadeHeight <= 0)
			    fadeDone = true;
			else
			    fadeHeight -= 13;
		} else {
			if(fadeHeight >= 160)
			    fadeDone = true;
			else
			    fadeHeight += 13;
		}

		// A finished fade-out starts the stage-30 reload, which ends with beginFadeIn.
		if(fadeDone && !fadeIn) {
			unloadStep = 30;
			state = 10;
			loadStep = 30;
		}
	}

	/**
	 * Draws a three-line border whose edges stop 9 pixels from each corner and fills the inside
	 * orange; the 9×9 corner image is rotated or mirrored into each corner.
	 */
	public final void drawPanel(Graphics g, int x, int y, int panelWidth, int panelHeight) {
		g.setClip(0, 0, 240, 320);
		// DRAW BORDER
		g.setColor(54, 37, 6);
		g.drawLine(x + 9, y, x + panelWidth - 9, y);
		g.drawLine(x, y + 9, x, y + panelHeight - 9);
		g.drawLine(x + panelWidth - 1, y + 9, x + panelWidth - 1, y + panelHeight - 9);
		g.drawLine(x + 9, y + panelHeight - 1, x + panelWidth - 9, y + panelHeight - 1);
		g.drawLine(x + 9, y + 2, x + panelWidth - 9, y + 2);
		g.drawLine(x + 2, y + 9, x + 2, y + panelHeight - 9);
		g.drawLine(x + panelWidth - 3, y + 9, x + panelWidth - 3, y + panelHeight - 9);
		g.drawLine(x + 9, y + panelHeight - 3, x + panelWidth - 9, y + panelHeight - 3);
		g.setColor(222, 205, 170);
		g.drawLine(x + 9, y + 1, x + panelWidth - 9, y + 1);
		g.drawLine(x + 1, y + 9, x + 1, y + panelHeight - 9);
		g.drawLine(x + panelWidth - 2, y + 9, x + panelWidth - 2, y + panelHeight - 9);
		g.drawLine(x + 9, y + panelHeight - 2, x + panelWidth - 9, y + panelHeight - 2);
		g.setColor(247, 148, 28);
		g.fillRect(x + 3, y + 3, panelWidth - 6, panelHeight - 6);
		// Corners go in last so they cover the line ends.
		GameUtils.drawTransformedRegion(g, angleImage, x, y, 0, 0, 9, 9, Sprite.TRANS_NONE);
		GameUtils.drawTransformedRegion(g, angleImage, x + panelWidth - 9, y, 0, 0, 9, 9, Sprite.TRANS_ROT90);
		GameUtils.drawTransformedRegion(g, angleImage, x, y + panelHeight - 9, 0, 0, 9, 9, Sprite.TRANS_MIRROR_ROT180);
		GameUtils.drawTransformedRegion(g, angleImage, x + panelWidth - 9, y + panelHeight - 9, 0, 0, 9, 9, Sprite.TRANS_MIRROR_ROT90);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * OK validates the name and birthday; invalid input returns with the form still shown. A valid
	 * entry resets the date to month 9 day 1 on weekday 1, clears dates, resets hero and girls,
	 * and loads the campus map.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if(command == okCommand) {
			String name = nameField.getString();
			int inputMonth = Integer.parseInt(monthField.getString());
			int inputDay = Integer.parseInt(dayField.getString());
			// The day must be 1 up to the month's length, with 29 for month 2; a month outside
			// 1..12 is rejected.
			if(name.trim().length() > 0 && inputDay >= 1) {
				switch(inputMonth) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					if(inputDay > 31) {
						return;
					}
					break;

				case 2:
					if(inputDay > 29) {
						return;
					}
					break;

				case 4:
				case 6:
				case 9:
				case 11:
					if(inputDay > 30) {
						return;
					}
					break;

				default:
					return;
				}

				// A new game always starts on map stage 17 with the menu released first.
				this.day = 1;
				this.month = 9;
				weekday = 1;
				partnerId = 0;
				appointmentPlace = 0;
				pendingAction = 0;
				hero.name = name;
				hero.birthMonth = inputMonth;
				hero.birthDay = inputDay;
				hero.reset();
				this.girls[0].reset();
                this.girls[1].reset();
                this.girls[2].reset();
			} else {
				return;
			}

			stage = 17;
			allMenuOptions = false;
			midlet.display.setCurrent(this);
			unloadStep = 60;
			state = 10;
			loadStep = 30;
		} else if(command == backCommand) {
			midlet.display.setCurrent(this);
		}
	}

	/**
	 * Moves to the next date and returns to stage 0.
	 */
	private void advanceDay() {
		// enterStage only begins a fade, so the date changes below are in place before stage 0
		// loads.
		enterStage(0);
		weekday++;
		if(weekday > 6) {
			weekday = 0;
		}

		this.day++;
		// Rolls the month when the day passes its length: day 30 of month 9 becomes 31, over 30,
		// so month 10 day 1.
		switch(this.month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if(this.day > 31) {
				this.day = 1;
				this.month++;
			}
			break;

		case 2:
			if(this.day > 29) {
				this.day = 1;
				this.month++;
			}
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			if(this.day > 30) {
				this.day = 1;
				this.month++;
			}
		}

		// Passing month 12 wraps to month 1 and marks the game failed; finishDialogue then shows
		// game over.
		if(this.month > 12) {
			this.month = 1;
			showDialogue("玩家：一年就这样平淡的过去了，真是失败啊！", true);
			gameFailed = true;
		}

		// Each new day refills energy to 100.
		hero.energy = 100;
	}

	private void drawStats(Graphics g) {
		drawPanel(g, 5, 5, 230, 160);

		g.setColor(0xFFFFFF);
		g.drawString("文科：" + hero.humanities, 10, 15, Graphics.TOP | Graphics.LEFT);
		g.drawString("理科：" + hero.science, 130, 15, Graphics.TOP | Graphics.LEFT);

		g.drawString("计算机：" + hero.computer, 10, 50, Graphics.TOP | Graphics.LEFT);
		g.drawString("艺术：" + hero.art, 130, 50, Graphics.TOP | Graphics.LEFT);

		g.drawString("体育：" + hero.sports, 10, 85, Graphics.TOP | Graphics.LEFT);
		g.drawString("社交：" + hero.social, 130, 85, Graphics.TOP | Graphics.LEFT);

		g.drawString("体力：" + hero.energy, 10, 120, Graphics.TOP | Graphics.LEFT);
		g.drawString("金钱：" + hero.coins, 130, 120, Graphics.TOP | Graphics.LEFT);

		g.drawImage(dialogImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString("您现在的状态是", 120, 302, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Height is 15 plus one line per row; width is text width plus 16, at least 56. The row count
	 * doubles as the popup kind.
	 */
	public final void showPopup(String text, int rows) {
		popupText = text;
		popupHeight = 15 + lineHeight * rows;
		popupKind = rows;
		int width;
		if((width = font.stringWidth(text) + 16) <= 56) {
			width = 56;
		}

		popupWidth = width;
		popupYes = true;
		popupOpen = true;
	}

	private void drawPopup(Graphics g) {
		// Subtraction binds tighter than the shift, so this centres the popup: a width of 100
		// gives x 70.
		int popupX = 240 - popupWidth >> 1;
		int popupY = 320 - popupHeight >> 1;
		drawPanel(g, popupX, popupY, popupWidth, popupHeight);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xFFEA06);
		g.drawString(popupText, 120, popupY + 8, Graphics.TOP | Graphics.HCENTER);

		// Yes/no popups show the selected answer in blue.
		if(popupKind == 2) {
			if(!popupYes) {
				g.setColor(0xFFFFFF);
				g.drawString("是", 100, popupY + 12 + lineHeight, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0x0000FF);
				g.drawString("否", 140, popupY + 12 + lineHeight, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.setColor(0x0000FF);
				g.drawString("是", 100, popupY + 12 + lineHeight, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xFFFFFF);
				g.drawString("否", 140, popupY + 12 + lineHeight, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

    private void closePopup() {
        popupText = null;
        popupOpen = false;
        // In exam week each closed popup, the answer result, advances the day until weekday 5,
        // where the grades are shown instead; examGraded then advances the day after that
        // dialogue.
        if (this.examWeek) {
            if (weekday != 5) {
                advanceDay();
            } else {
                examGraded = true;
                StringBuffer sb = new StringBuffer();
                sb.append("成绩出来了，文科");
                sb.append(gradeLetters[examScores[0]]);
                sb.append("，理科");
                sb.append(gradeLetters[examScores[1]]);
                sb.append("，计算机");
                sb.append(gradeLetters[examScores[2]]);
                sb.append("，艺术");
                sb.append(gradeLetters[examScores[3]]);
                sb.append("，体育");
                sb.append(gradeLetters[examScores[4]]);
                showDialogue(sb.toString(), true);
            }
        }
    }

	/**
	 * lastLine is stored as textFinal. When true, closing the last page ends the dialogue. When
	 * false, closing it asks events for the next line.
	 */
	public final void showDialogue(String text, boolean lastLine) {
		// The hero name replaces the keyword before wrapping, so widths match the shown text.
		text = replaceHeroName(text);
		textPage = 0;
		textLines = GameUtils.wrapText(font, text, 224);
		textY = 244;
		int splitIndex;
		// The speaker is the text before the full-width colon of the first line; with no colon the
		// player is assumed and no portrait is shown.
		this.speakerImage = getPortrait((splitIndex = textLines[0].indexOf("：")) == -1 ? "玩家" : textLines[0].substring(0, splitIndex));
		dialogOpen = true;
		this.textFinal = lastLine;
	}

	/**
	 * Maps a speaker name to a portrait; the player and unknown names get none, and one name loads
	 * its image on each call.
	 */
	private Image getPortrait(String name) {
		if (name.equals("玩家")) {
			return null;
		}else if (name.equals("肖阳")) {
			return GameUtils.loadImage("/head/imgBoy.png");
		}else if (name.equals("林晓雨")) {
			return this.girls[0].getPortrait();
		}else if (name.equals("夏欣")) {
			return this.girls[1].getPortrait();
		}else if (name.equals("于萱")) {
			return this.girls[2].getPortrait();
		}
		return null;
	}

	// this method replaces all occurrences of "玩家" with the hero's name
	private String replaceHeroName(String original) {
		final String keyword = "玩家";
		int index;
		if((index = original.indexOf(keyword)) == -1) {
			return original;
		}
		StringBuffer sb;
		while(index != -1) {
			sb = new StringBuffer();
			sb.append(original.substring(0, index));
			sb.append(hero.name);
			// 2 is the length of the keyword. The text is rebuilt and searched again after the
			// inserted name, so a name that holds the keyword is not replaced in turn.
			sb.append(original.substring(index + 2, original.length()));
			index = (original = sb.toString()).indexOf(keyword, index + hero.name.length());
		}
		return original;
	}

	// DRAW DIALOGUE
	private void drawDialogue(Graphics g) {
        // Shows two lines from textPage and the speaker portrait over the top of the box.
        g.setClip(0, 0, 240, 320);
        g.setGrayScale(0);

        g.drawImage(dialogImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.setClip(0, 0, 240, 320);
        if(textLines != null) {
            // Stops at the end of textLines, so an odd last page shows one line.
            for (int drawn = 0, i = textPage; i < textPage + 2 &&
                i < textLines.length; i++, drawn++)
                g.drawString(textLines[textPage + drawn], 8, textY + 8 + drawn * lineHeight, 0);
            if (speakerImage != null)
                g.drawImage(speakerImage, 120, textY, Graphics.BOTTOM | Graphics.HCENTER);
        }
	}

	private final void nextDialoguePage()
    {
	    // Pages move in steps of two lines; past the last page the dialogue either continues or
	    // ends.
	    if (textPage + 2 < textLines.length)
        {
            textPage += 2;
        }
        else
        {
            // A non-final text asks events for its next line; a final one runs finishDialogue.
            dialogOpen = !textFinal;
            textLines = null;
            speakerImage = null;
            if(dialogOpen)
            {
                events.lineIndex++;
                events.advanceLine();
            }
            if (!dialogOpen)
            {
                finishDialogue();
            }
        }
	}

	/**
	 * Runs after each final dialogue. An ending loads the win screen and a failure the game-over
	 * screen; otherwise the opening timer, quiz steps, pending date steps and exam grading are
	 * handled in turn.
	 */
	private void finishDialogue() {
		dialogOpen = false;
		events.lineIndex = 0;
		// reloadStage is cleared so the stage unload releases every stage asset.
		if(ending) {
			reloadStage = false;
			unloadStep = 30;
			state = 10;
			loadStep = 50;
		} else if(gameFailed) {
			reloadStage = false;
			unloadStep = 30;
			state = 10;
			loadStep = 40;
		} else {
			if(hero.timer < 5) {
				hero.timer++;
				checkTimeEvents();
			}

			// The quiz prompt has just finished, so its answer list opens and nothing else runs
			// now.
			if(quizActive) {
				switch(quizType) {
				case 1:
					this.showList(QuizBank.options1[quizChoice], 6);
					break;

				case 2:
					this.showList(QuizBank.options2[quizChoice], 6);
					break;

				case 3:
					this.showList(QuizBank.options3[quizChoice], 6);
					break;

				case 4:
					this.showList(QuizBank.options4[quizChoice], 6);
					break;
				}
				quizActive = false;
				return;
			}

			// A quiz type set by the chat greeting means the prompt still has to be shown; the
			// next finish opens the answers.
			switch(quizType) {
			case 1:
				events.loadQuizPrompt(1, quizChoice);
				events.advanceLine();
				quizActive = true;
				break;

			case 2:
				events.loadQuizPrompt(2, quizChoice);
				events.advanceLine();
				quizActive = true;
				break;

			case 3:
				events.loadQuizPrompt(3, quizChoice);
				events.advanceLine();
				quizActive = true;
				break;

			case 4:
				events.loadQuizPrompt(4, quizChoice);
				events.advanceLine();
				quizActive = true;
				break;
			}

			// Date steps: 1 plays the date dialogue, 2 asks for a reply, 4 ends the date and costs
			// 50 energy when at least 50 remain.
			switch(pendingAction) {
			case 1:
				events.loadDateDialogue(partnerId - 1, appointmentPlace);
				events.advanceLine();
				break;

			case 2:
				showDateChoices();
				break;

			case 4:
				if (hero.energy >= 50) {
					hero.energy -= 50;
				}
				partnerId = 0;
				appointmentPlace = 0;
				pendingAction = 0;
			}

			// The grades dialogue has ended, so exam week is over and the day advances.
			if(this.examGraded) {
				examWeek = false;
				examGraded = false;
				this.advanceDay();
			}
		}
	}

	/**
	 * Item 0 is the title and selection starts at item 1; the panel height is lines × lineHeight +
	 * 15, anchored to the bottom.
	 */
	private void showList(String text, int mode) {
		listMode = mode;
		listItems = GameUtils.wrapText(font, text, 280);
		listHeight = listItems.length * lineHeight + 15;
		listY = 320 - listHeight;
		listOpen = true;
		listIndex = 1;
	}

	private void drawList(Graphics g) {
		drawPanel(g, 0, this.listY, 240, listHeight);
		g.setColor(255, 255, 255);
		g.drawString(listItems[0], 20, this.listY + 8, 0);

		for(int i = 1; i < listItems.length; i++) {
			if(i != this.listIndex) {
				g.setColor(255, 255, 255);
			} else {
				g.setColor(0xFFEA06);
			}
			g.drawString(listItems[i], 20, this.listY + 8 + i * lineHeight, 0);
		}
	}

	private void hideList() {
		listItems = null;
		listOpen = false;
	}

	// story events driven by hero.timer and the current stage
	private void checkTimeEvents() {
		// Opening steps alternate: a timer value first moves to the needed stage, and loading that
		// stage calls this again to play the opening part. finishDialogue raises the timer after
		// each part. Timer 0 plays at stage 17, 1 at stage 0, 2 at 17, 3 at 18 and 4 at 0.
		switch(hero.timer) {
		case 0:
			if(this.stage == 17) {
				this.events.loadOpening(1);
			} else {
				return;
			}
			break;

		case 1:
			if(this.stage == 17) {
				enterStage(0);
				return;
			} else if(this.stage == 0) {
				this.events.loadOpening(2);
				break;
			} else {
				return;
			}

		case 2:
			if(this.stage == 0) {
				enterStage(17);
				return;
			} else if(this.stage == 17) {
				this.events.loadOpening(3);
				break;
			} else {
				return;
			}

		case 3:
			if(this.stage == 17) {
				enterStage(18);
				return;
			} else if(this.stage == 18) {
				this.events.loadOpening(4);
				break;
			} else {
				return;
			}

		case 4:
			if(this.stage == 18) {
				enterStage(0);
				return;
			} else if(this.stage == 0) {
				this.events.loadOpening(5);
				break;
			} else {
				return;
			}

		// Timers 11..13 load the ending dialogues; loadStageResources checks them only on a stage
		// change.
		case 11:
			this.events.loadEndingDialogue(0);
			break;

		case 12:
			this.events.loadEndingDialogue(1);
			break;

		case 13:
			this.events.loadEndingDialogue(2);
			break;

		default:
			return;
		}
		events.advanceLine();
	}

	/**
	 * Applies the finished action through performAction and shows a popup when it reports a
	 * change, then checks girl events for the stage.
	 */
	private void applyActionResult() {
		boolean updated;
		switch(actionIds[actionCursor]) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			updated = hero.performAction(actionIds[actionCursor]);
			if (updated) {
				this.showPopup("能力提高", 1);
			}
			break;

		case 9:
			updated = hero.performAction(actionIds[actionCursor]);
			if (updated) {
				this.showPopup("得到50元", 1);
			}
			break;

		case 10:
			updated = hero.performAction(actionIds[actionCursor]);
			if (updated) {
				this.showPopup("得到20元", 1);
			}
			break;
		}
		checkGirlEvents();
	}

	// reminds the player on entering a stage if a date is arranged for today
	private void checkAppointment() {
		// Reminders only on weekday 0 with a date set: at the place the waiting dialogue plays and
		// the date starts, and at stage 0 a reminder is shown.
		if(weekday != 0 || appointmentPlace == 0) {
			return;
		}

		if(appointmentPlace == stage) {
			this.events.loadWaitingDialogue(partnerId - 1);
			events.advanceLine();
			pendingAction = 1;
		} else if(this.stage == 0) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("今天约了");
			stringBuffer.append(this.girls[partnerId - 1].name);
			stringBuffer.append("去");
			stringBuffer.append(this.actionNames[appointmentPlace + 20]);
			stringBuffer.append("，可不能忘记啊！");
			showDialogue(stringBuffer.toString(), true);
		}
	}

	private void checkExam() {
		if(this.month != 12) {
			return;
		}

		// Exam week runs from day 22 through day 26 of month 12.
		if(this.day > 21 && this.day < 27) {
			examWeek = true;
			showDialogue("这一周进行考试，努力吧！", true);
		}
	}

	/**
	 * Picks exam question 0..14; its prompt dialogue leads to the answer list.
	 */
	private void startQuiz() {
		quizType = 4;
		quizChoice = randomInt(15);
		this.events.loadQuizPrompt(4, quizChoice);
		events.advanceLine();
		quizActive = true;
	}

	/**
	 * subject is the exam weekday: 1..5 selects the subject. The ability bands are above 134
	 * for 3, above 119 for 2 and above 89 for 1, plus 1 for a correct answer. For example, 125
	 * with a correct answer gives 3, which is "A".
	 */
	private void gradeSubject(int subject, boolean isCorrect) {
		switch(subject) {
		case 1:
            if(hero.humanities > 134) {
                examScores[0] = 3;
            } else if(hero.humanities > 119) {
                examScores[0] = 2;
            } else if(hero.humanities > 89) {
                examScores[0] = 1;
            } else {
                examScores[0] = 0;
            }
			if (isCorrect) {
				examScores[0]++;
			}
			break;
		case 2:
		    if(hero.science > 134) {
                examScores[1] = 3;
            } else if(hero.science > 119) {
                examScores[1] = 2;
            } else if(hero.science > 89) {
                examScores[1] = 1;
            } else {
                examScores[1] = 0;
            }
			if (isCorrect) {
				examScores[1]++;
			}
			break;
		case 3:
            if(hero.computer > 134) {
                examScores[2] = 3;
            } else if(hero.computer > 119) {
                examScores[2] = 2;
            } else if(hero.computer > 89) {
                examScores[2] = 1;
            } else {
                examScores[2] = 0;
            }
			if (isCorrect) {
				examScores[2]++;
			}
			break;
		case 4:
            if(hero.art > 134) {
                examScores[3] = 3;
            } else if(hero.art > 119) {
                examScores[3] = 2;
            } else if(hero.art > 89) {
                examScores[3] = 1;
            } else {
                examScores[3] = 0;
            }
			if (isCorrect) {
				examScores[3]++;
			}
			break;
		case 5:
            if(hero.sports > 134) {
                examScores[4] = 3;
            } else if(hero.sports > 119) {
                examScores[4] = 2;
            } else if(hero.sports > 89) {
                examScores[4] = 1;
            } else {
                examScores[4] = 0;
            }
			if (isCorrect) {
			    examScores[4]++;
			}
			break;
		default:
		    break;
		}
	}

	private void showDateChoices() {
		// Reply options depend on the partner and on whether the place is the one tied to her (9,
		// 13 or 14).
		StringBuffer sb = new StringBuffer();
		sb.append("请选择");
		switch(this.partnerId) {
		case 1:
		    if(appointmentPlace == 9) {
                sb.append("|很适合你啊。|那个更好玩。|你喜欢这种东西？");
            }else {
                sb.append("|还可以吧。|挺感人的。|一般吧。");
            }
			break;

		case 2:
		    if(appointmentPlace == 13) {
                sb.append("|太让人震撼了|看不出什么好|我也能画出来");
            }else {
                sb.append("|选景还可以|拍摄手法不错|女主角很漂亮");
            }
			break;

		case 3:
		    if(appointmentPlace == 14) {
                sb.append("|打的还可以|配合不错|两队实力一样");
            }else {
                sb.append("|摩天轮|过山车|碰碰车");
            }
			break;

		default:
		    break;
		}
		showList(sb.toString(), 7);	
	}
	
	/**
	 * Each girl is tied to one stage (2, 5, 6): 5 and 10 actions there trigger the first meeting
	 * and a follow-up, and the ability above 90 triggers a competition talk. Counters only rise,
	 * so each event plays once.
	 */
	private void checkGirlEvents() {
		switch(stage) {
		case 2:
			if(hero.readingCount == 5 
					&& this.girls[0].counter < 1) {
				this.girls[0].counter = 1;
				this.events.loadFirstMeeting(0);
				events.advanceLine();
			}

			if(hero.readingCount == 10 
					&& this.girls[0].counter < 2) {
				this.girls[0].counter = 2;
				this.events.loadFollowUpDialogue(0);
				events.advanceLine();
			}

			// The competition talk falls through to the advanceLine after the switch.
			if(hero.humanities <= 90 || this.girls[0].counter >= 3) {
				return;
			}

			this.girls[0].counter = 3;
			this.events.loadCompetitionTalk(0);
			break;

		case 5:
			if(hero.paintingCount == 5 
					&& this.girls[1].counter < 1) {
				this.girls[1].counter = 1;
				this.events.loadFirstMeeting(1);
				events.advanceLine();
			}

			if(hero.paintingCount == 10 
					&& this.girls[1].counter < 2) {
				this.girls[1].counter = 2;
				this.events.loadFollowUpDialogue(1);
				events.advanceLine();
			}

			if(hero.art <= 90 || this.girls[1].counter >= 3) {
				return;
			}

			this.girls[1].counter = 3;
			this.events.loadCompetitionTalk(1);
			break;

		case 6:
			if(hero.exerciseCount == 5 
					&& this.girls[2].counter < 1) {
				this.girls[2].counter = 1;
				this.events.loadFirstMeeting(2);
				events.advanceLine();
			}

			if(hero.exerciseCount == 10 
					&& this.girls[2].counter < 2) {
				this.girls[2].counter = 2;
				this.events.loadFollowUpDialogue(2);
				events.advanceLine();
			}

			if(hero.sports <= 90 || this.girls[2].counter >= 3) {
				return;
			}

			this.girls[2].counter = 3;
			this.events.loadCompetitionTalk(2);
			break;

		default:
		    return;
		}
		events.advanceLine();
	}

	/**
	 * With a date already set the phone only reports it; otherwise it lists each met girl (counter
	 * above 0) and a back item in mode 4.
	 */
	private void openPhoneMenu() {
		if(partnerId != 0 && appointmentPlace != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("已经和");
			sb.append(this.girls[partnerId - 1].name);
			sb.append("约好去");
			sb.append(actionNames[appointmentPlace + 20]);
			sb.append("了");
			showDialogue(sb.toString(), true);
		} else {
			StringBuffer menuStr = new StringBuffer();
			menuStr.append("给谁打电话？");
			if(this.girls[0].counter > 0) {
				menuStr.append("|林晓雨");
			}
			if(this.girls[1].counter > 0) {
				menuStr.append("|夏歆");
			}
			if(this.girls[2].counter > 0) {
				menuStr.append("|于萱");
			}
			menuStr.append("|返回");
			showList(menuStr.toString(), 4);
		}
	}

	/**
	 * Stage 0 always lists the friend; in stages 1..6 each met girl appears with chance n/4 for
	 * randomInt(4) < n, so < 3 means 75%. Stages above 6 keep the earlier menu.
	 */
	private void buildChatMenu() {
		if(stage > 6) {
			return;
		}

		StringBuffer menuStr = new StringBuffer();
		menuStr.append("请选择对象");
		switch(stage) {
            case 0:
                menuStr.append("|肖阳");
                break;

            case 1:
                // The draws are rebuilt on each stage load, so who is present changes with each
                // visit.
                if(randomInt(4) < 2 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 2 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 2 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;

            case 2:
                if(randomInt(4) < 3 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 2 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 1 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;

            case 3:
                if(randomInt(4) < 2 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 2 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 2 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;

            case 4:
                if(randomInt(4) < 2 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 1 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 2 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;

            case 5:
                if(randomInt(4) < 2 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 3 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 1 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;

            case 6:
                if(randomInt(4) < 1 && this.girls[0].counter > 0) {
                    menuStr.append("|林晓雨");
                }
                if(randomInt(4) < 2 && this.girls[1].counter > 0) {
                    menuStr.append("|夏歆");
                }
                if(randomInt(4) < 3 && this.girls[2].counter > 0) {
                    menuStr.append("|于萱");
                }
                break;
		}

		menuStr.append("|返回");
		chatMenu = menuStr.toString();
	}

	private void handleChatChoice(int choice) {
		// Choice 0 is the friend, who offers a question list; girls 1..3 leave unless met at their
		// own stage, where a greeting plays and a quiz type is set.
		switch(choice) {
		case 0:
			showList("想知道什么？|女生对我的态度|女生的近况", 2);
			return;

		case 1:
			if(stage != 2) {
				events.loadLeavingDialogue(0);
				events.advanceLine();
				return;
			} else {
				events.loadGreetingByAffinity(0);
				events.advanceLine();
				quizType = 1;
				break;
			}

		case 2:
			if(stage != 5) {
				events.loadLeavingDialogue(1);
				events.advanceLine();
				return;
			} else {
				events.loadGreetingByAffinity(1);
				events.advanceLine();
				quizType = 2;
				break;
			}

		case 3:
			if(stage != 6) {
				events.loadLeavingDialogue(2);
				events.advanceLine();
				return;
			} else {
				events.loadGreetingByAffinity(2);
				events.advanceLine();
				quizType = 3;
				break;
			}

		default:
			return;
		}

		// A question is picked only on the quiz path; the leaving paths return before it.
		quizChoice = randomInt(15);
	}

	/**
	 * Returns the girl number 1..3 for a list label, 0 for any other label.
	 */
	private static int girlIndex(String name) {
		if(name.equals("林晓雨"))
			return 1;
		else if(name.equals("夏歆"))
			return 2;
		else if(name.equals("于萱"))
			return 3;
		return 0;
	}

	private void handleListSelection() {
		int value;
		StringBuffer sb = new StringBuffer();

		// Each mode handles the selected row and may chain to the next list; hideList runs before
		// a new list or dialogue opens.
		switch(listMode) {
		case 1:
			value = girlIndex(listItems[listIndex]);
			hideList();
			handleChatChoice(value);
			break;

		case 2:
			// Row 1 asks for opinions and row 2 for news; the choice is held until the mode-3 list
			// picks the girl.
			callTarget = listIndex;
			sb.append("想知道谁的呢？");
			if(this.girls[0].counter > 0) {
				sb.append("|林晓雨");
			}
			if(this.girls[1].counter > 0) {
				sb.append("|夏歆");
			}
			if(this.girls[2].counter > 0) {
				sb.append("|于萱");
			}
			sb.append("|返回");
			hideList();
			showList(sb.toString(), 3);
			break;

		case 3:
			// callTarget 1 loads the girl's opinion; otherwise her news.
			value = girlIndex(listItems[listIndex]);
			hideList();
			if(callTarget == 1) {
				events.loadFriendOpinion(value - 1);
			} else {
				events.loadFriendTrait(value - 1);
			}
			callTarget = 0;
			events.advanceLine();
			break;

		case 4:
			// The girl number is held while the place list opens.
			callTarget = girlIndex(listItems[listIndex]);
			sb.append("请选择约会地点");
			sb.append("|礼品店|电影院|游乐场|公园|美术馆|体育馆");
			hideList();
			showList(sb.toString(), 5);
			break;

		case 5:
			boolean accepted;
			if(callTarget == 1) {
				if(this.girls[0].rollEvent()) {
					partnerId = 1;
					// Place rows 1..6 become stages 9..14; row 1 gives 9, named by
					// actionNames[29].
					appointmentPlace = listIndex + 8;
					events.loadInvitation(0, true);
					accepted = true;
				} else {
					events.loadInvitation(0, false);
					accepted = false;
				}

				if(!accepted) {
					hideList();
					callTarget = 0;
					events.advanceLine();
					break;
				}
			} else if(callTarget == 2) {
				if(this.girls[1].rollEvent()) {
					partnerId = 2;
					appointmentPlace = listIndex + 8;
					events.loadInvitation(1, true);
					accepted = true;
				} else {
					events.loadInvitation(1, false);
					accepted = false;
				}

				if(!accepted) {
					hideList();
					callTarget = 0;
					events.advanceLine();
					break;
				}
			} else if(callTarget == 3) {
				if(this.girls[2].rollEvent()) {
					partnerId = 3;
					appointmentPlace = listIndex + 8;
					events.loadInvitation(2, true);
					accepted = true;
				} else {
					events.loadInvitation(2, false);
					accepted = false;
				}

				if(!accepted) {
					hideList();
					callTarget = 0;
					events.advanceLine();
					break;
				}
			}

			hideList();
			callTarget = 0;
			events.advanceLine();
			break;

		case 6:
			// The answer tables hold the correct row number, compared with listIndex.
			value = 0;

			switch(quizType) {
			case 1:
				value = QuizBank.answers1[quizChoice];
				break;
			case 2:
				value = QuizBank.answers2[quizChoice];
				break;
			case 3:
				value = QuizBank.answers3[quizChoice];
				break;
			case 4:
				value = QuizBank.answers4[quizChoice];
				break;
			}

			hideList();
			// Girl quizzes reply through events; exam answers show a popup and grade the subject
			// of the current weekday.
			if(quizType != 4) {
				if(listIndex == value) {
					events.loadAffinityReply(quizType - 1, true);
					events.advanceLine();
				} else {
					events.loadAffinityReply(quizType - 1, false);
					events.advanceLine();
				}
			} else {
				if(listIndex == value) {
					this.showPopup("回答正确", 1);
					gradeSubject(weekday, true);
				} else {
					this.showPopup("回答错误", 1);
					gradeSubject(weekday, false);
				}
			}

			quizType = 0;
			break;

		case 7:
			// The reply affects affinity through events, which then continues the date dialogue.
			events.applyChoiceAffinity(partnerId - 1, appointmentPlace, listIndex);
			events.advanceLine();
			hideList();
			break;
		}
	}

	/**
	 * Leaves the stage and starts the mini game; mode becomes the Stage constructor argument
	 * through miniGameMode.
	 */
	public final void startMiniGame(int mode) {
		reloadStage = false;
		miniGameMode = mode;
		unloadStep = 30;
		state = 10;
		loadStep = 80;
	}

	/**
	 * Releases the mini game and reloads the stage in full, with reloadStage cleared.
	 */
	private void endMiniGame() {
		reloadStage = false;
		unloadStep = 80;
		state = 10;
		loadStep = 30;
	}
}
