package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Starts LoveMidlet in MicroEmulator in this JVM as the phone does, sends it keys and reads its
 * fields. Each test class runs in a fresh JVM, so each gets a fresh MIDlet.
 */
public abstract class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static Object midlet, game;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath",
				"target/classes" + File.pathSeparator + "target/test-classes", "unnamed.LoveMidlet"});
		midlet = until(() -> MIDletBridge.getCurrentMIDlet() instanceof javax.microedition.midlet.MIDlet
				&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("unnamed.LoveMidlet")
				? MIDletBridge.getCurrentMIDlet() : null);
		game = until(() -> get(midlet, "gameScreen"));
		until(() -> display().getCurrent() == game);
		Object display = get(midlet, "display");
		EventDispatcher first = (EventDispatcher) get(display, "eventDispatcher");
		Dispatcher dispatcher = new Dispatcher();
		Thread thread = new Thread(dispatcher, "event-thread");
		thread.setDaemon(true);
		thread.start();
		set(display, "eventDispatcher", dispatcher);
		first.cancel();
	}

	/**
	 * MicroEmulator 2.0.4's event dispatcher clears its scheduled paint under another lock than the
	 * one put holds, so now and then a repaint from the game's thread meets it half-way and that
	 * thread dies of a NullPointerException inside the emulator. This one puts under both locks.
	 */
	static final class Dispatcher extends EventDispatcher {
		final Object lock;

		Dispatcher() throws Exception {
			lock = field(EventDispatcher.class, "serviceRepaintsLock").get(this);
		}

		public void put(Event event) {
			synchronized (lock) {
				super.put(event);
			}
		}
	}

	static <T> T until(Callable<T> check) throws Exception {
		return until(30000, check);
	}

	static <T> T until(long millis, Callable<T> check) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out in state " + get("state") + ", stage " + get("stage"));
	}

	static Field field(Class c, String name) throws Exception {
		for (; ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	/** Reads a dotted path from o, e.g. "hero.humanities" or "girls.0.affection". */
	static Object get(Object o, String path) throws Exception {
		for (String name : path.split("\\.")) {
			o = Character.isDigit(name.charAt(0)) ? ((Object[]) o)[Integer.parseInt(name)] : field(o.getClass(), name).get(o);
		}
		return o;
	}

	static Object get(String path) throws Exception {
		return get(game, path);
	}

	static int num(String path) throws Exception {
		return (Integer) get(path);
	}

	static boolean is(String path) throws Exception {
		return (Boolean) get(path);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	/** Calls a method of o, or a static one where o is a class. */
	static Object call(Object o, String name, Object... args) throws Exception {
		for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(o instanceof Class ? null : o, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** One of the game's classes as the MIDlet's own class loader holds it. */
	static Class type(String className) throws Exception {
		return Class.forName(className, true, midlet.getClass().getClassLoader());
	}

	/** A new instance of one of the game's classes, made in the MIDlet's own class loader. */
	static Object make(String className, Object... args) throws Exception {
		return type(className).getDeclaredConstructors()[0].newInstance(args);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void key(int... codes) throws Exception {
		for (int code : codes) {
			display().keyPressed(code);
			display().keyReleased(code);
			Thread.sleep(150);
		}
	}

	static void state(int s) throws Exception {
		until(() -> num("state") == s);
	}

	/** Goes past the purchase gate as keyPressed's unlocked branch does, then waits for the menu. */
	static void unlocked() throws Exception {
		set(game, "unloadStep", 5);
		set(game, "loadStep", 60);
		set(game, "frame", 0);
		set(game, "state", 10);
		state(60);
	}

	/** True once no stage change or load is under way. */
	static boolean settled() throws Exception {
		int s = num("state");
		return s == 30 ? is("fadeIn") && is("fadeDone") : s != 10;
	}

	/** Waits until a stage has faded in and takes keys. */
	static void play() throws Exception {
		until(() -> num("state") == 30 && settled());
	}

	/** Moves the action cursor onto the named action and selects it. */
	static void choose(String action) throws Exception {
		String[] names = (String[]) get("actionNames");
		until(() -> {
			if (names[((int[]) get("actionIds"))[num("actionCursor")]].equals(action)) {
				return true;
			}
			key(RIGHT);
			return false;
		});
		key(FIRE);
	}

	/** Does an action and waits until its role animation has ended and its result shows. */
	static void act(String action) throws Exception {
		choose(action);
		until(() -> is("actionReady"));
		Thread.sleep(150);
	}

	/** Goes to the place and repeats the action there until a roll lifts the ability into a mini game. */
	static Object miniGame(String place, String action) throws Exception {
		go("离开", place);
		for (int i = 0; i < 5 && num("state") == 30; i++) {
			act(action);
			talk();
			if (num("state") == 30 && is("popupOpen")) {
				key(FIRE);
			}
		}
		state(80);
		return get("miniGame");
	}

	/** Leaves for the named places one after another, waiting for each to fade in. */
	static void go(String... places) throws Exception {
		for (String place : places) {
			choose(place);
			play();
		}
	}

	static String text() throws Exception {
		String[] lines = (String[]) get("textLines");
		return lines == null ? "" : String.join("", lines);
	}

	/** Pages through the dialogues, across the stage changes they bring, and collects their text. */
	static String talk() throws Exception {
		StringBuilder all = new StringBuilder();
		for (until(Host::settled); num("state") == 30 && is("dialogOpen"); until(Host::settled)) {
			all.append(num("stage")).append(' ').append(text()).append('\n');
			key(FIRE);
		}
		return all.toString();
	}

	/** Pages on until a dialogue page starts with the text. */
	static void reach(String start) throws Exception {
		until(() -> {
			play();
			if (text().startsWith(start)) {
				return true;
			}
			key(FIRE);
			return false;
		});
	}

	/** Picks the list item that holds the text, then selects it. */
	static void pick(String item) throws Exception {
		String[] items = (String[]) get("listItems");
		for (int i = 1; i < items.length; i++) {
			if (items[i].equals(item)) {
				while (num("listIndex") != i) {
					key(DOWN);
				}
				key(FIRE);
				return;
			}
		}
		throw new AssertionError(item + " not in " + String.join("|", items));
	}

	/** The screen as the game draws it now. */
	static Image screen() throws Exception {
		Image screen = Image.createImage(240, 320);
		call(game, "paint", screen.getGraphics());
		return screen;
	}

	/** The colour of one pixel of the screen as the game draws it now. */
	static int pixel(int x, int y) throws Exception {
		int[] rgb = new int[1];
		screen().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static void command(String name) throws Exception {
		display().commandAction((Command) get(name), display().getCurrent());
		Thread.sleep(150);
	}

	/** From the menu's new game option: the form filled in and confirmed. */
	static void newGame(String name, String month, String day) throws Exception {
		key(FIRE);
		until(() -> display().getCurrent() == get("nameForm"));
		form(name, month, day);
	}

	static void form(String name, String month, String day) throws Exception {
		call(get("nameField"), "setString", name);
		call(get("monthField"), "setString", month);
		call(get("dayField"), "setString", day);
		command("okCommand");
	}

	/**
	 * Writes a "love" record in saveGame's layout, starting from a plain save and changing the
	 * named fields ("day=22 humanities=140"), then loads it with the menu's load option.
	 */
	static void load(String changes) throws Exception {
		Map<String, String> save = new LinkedHashMap<>();
		for (String pair : ("day=1 month=9 weekday=1 name=小明 timer=5 readingCount=0 paintingCount=0 exerciseCount=0 birthDay=1 birthMonth=1 "
				+ "humanities=60 science=60 computer=60 art=60 sports=60 social=60 coins=500 counter0=0 affection0=50 "
				+ "counter1=0 affection1=50 counter2=0 affection2=50 " + changes).split(" ")) {
			save.put(pair.split("=")[0], pair.split("=")[1]);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Map.Entry<String, String> e : save.entrySet()) {
			if (e.getKey().equals("name")) {
				out.writeUTF(e.getValue());
			} else {
				out.writeInt(Integer.parseInt(e.getValue()));
			}
		}
		RecordStore store = RecordStore.openRecordStore("love", true);
		if (store.getNumRecords() == 0) {
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
		} else {
			store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		}
		store.closeRecordStore();
		while (num("menuIndex") != 2) {
			key(DOWN);
		}
		key(FIRE);
		play();
	}
}
