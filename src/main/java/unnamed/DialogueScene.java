/*
 * Holds every line of scripted dialogue for the story and feeds it to a GameScreen. Each load
 * method replaces the shared lines array with one scene's script, chosen by an index argument and,
 * for several scenes, by the girl's current affection. advanceLine then hands lines[lineIndex] to
 * the screen. Some loaders also change game state: the date loaders charge coins, change affection
 * and set pendingAction, the ending loader sets game.ending, and loadAffinityReply raises
 * affection. lineIndex is never reset here, so a new script read with a leftover index can show
 * the wrong line or run past the end.
 */
package unnamed;

public final class DialogueScene {
  /**
   * Screen that shows the lines; its hero, girls, pendingAction, ending, actionNames and listIndex
   * fields are also read or written by the loaders.
   */
  private GameScreen game;
  /**
   * Current script, replaced whole by each loader; it stays null until the first load, so calling
   * advanceLine earlier throws NullPointerException.
   */
  private String[] lines;
  /**
   * Read by advanceLine but never incremented in this class, so whatever steps through a script
   * must move it forward and bring it back to 0.
   */
  public int lineIndex = 0;
  
  public DialogueScene(GameScreen g){
    this.game = g;
  }
  /**
   * which runs from 1 to 5 here, while the other loaders start at 0; any other value leaves the
   * previous script in lines.
   */
  public final void loadOpening(int which) {
    switch(which){
      case 1:
        // The two literals are joined into one element, so this scene is a single line.
        lines = new String[]{"玩家：这就是我梦想中的大学了吗，似乎有些不一样。算了，先不管这个了，手续已经办好了，现在去宿舍看"
        +" 一下吧。"};
        break;
      case 2:
        lines = new String[]{"玩家：405？是这里了，看起来好象还不错。",
        "肖阳：你好，你也是住这个宿舍吗？",
        "玩家：是的。",
        "肖阳：我叫肖阳，以后就是你的室友了。",
        "玩家：我叫玩家，很高兴认识你。",
        "肖阳：你对学校还不熟悉吧，我来给你介绍下吧，我可是专门去请教了师兄的哦。",
        "玩家：好，谢谢你。",
        "肖阳：这个宿舍以后就是我们的“窝”了，在这里可以打电话、聊聊天，了解自己最近各方面的情况，查看日历等，当然，最主要的就累了一天后能舒服的睡一觉。"}
;
        break;
      case 3:
        lines = new String[]{"肖阳：出了宿舍就是我们的校园了，有很多地方可去，比如图书馆、绘画室等等，以后我们的学习就要在那里进行了。"};
        break;
      case 4:
        lines = new String[]{"肖阳：如果你想到学校外面去逛逛，从校门出去就可以了，学校周围有很多好玩的地方。可都是约会的好地方哦。"};
        break;
      case 5:
        lines = new String[]{"肖阳：我们的课程分为必修的理科和计算机，选修的包括文学、艺术和体育，但是5门都要进行考试。我知道的基本上就是这样了，以后发现新的事情再告诉你吧，有空可以多和我聊聊。对了，我还发现件事，你肯定想知道。",
               "玩家：什么事？",
               "肖阳：我们学校有很多美女哦，真是太幸福了，当初报这所学校真是明智啊。",
               "玩家：……",
               "肖阳：不要这种表情，你很快就会感受到这种幸福的。"}
        ;
        break;
    }
  }
  /**
   * Does not move lineIndex forward; it only passes the current line plus a flag that is true on
   * the last one. For the eight-line script of case 2, lineIndex 7 passes true. An index at or
   * past the length throws ArrayIndexOutOfBoundsException.
   */
  public final void advanceLine() {
    game.showDialogue(lines[lineIndex],lineIndex==lines.length-1);
  }
  /**
   * which is 0 to 2, one per girl; other values keep the old script.
   */
  public final void loadFirstMeeting(int which){
    switch(which){
      case 0:
        lines=new String[]{"玩家：今天来借书的人好象不多啊。恩？地上有张借书卡，是谁这么大意。林晓雨？应该是个女孩吧","林晓雨：不好意思，你是不是拣到张借书卡？","玩家：是的，你是林晓雨？","林晓雨：恩，我刚才走的太急了，不小心掉了。","玩家：还给你吧，以后小心点，丢了很麻烦的。","林晓雨：谢谢你了。我先走了，再见。"};
        break;
      case 1:
        lines=new String[]{"玩家：哇，这画画的太棒了，不知道出自谁的手啊。","夏欣：是我画的，你也喜欢绘画吗？","玩家：我画的可就差远了。","夏欣：只要勤加练习，你也可以画成这样的。","玩家：是吗？那我要好好加油了。","夏欣：我叫夏欣，希望以后也能见到你的作品。"};
        break;
      case 2:
        lines=new String[]{"玩家：好累啊，跑不动了。","于萱：真差劲，跑两步就不行了","玩家：……","于萱：你啊，要加强锻炼啊，作为男生体育怎么能这么差！","玩家：你是谁啊，干吗这么说我。","于萱：我叫于萱，怎么，不服气吗，要不要来比赛啊。","玩家：还是算了。"};
        break;
    }
  }
  /**
   * Indexes 0 to 2 match the first meetings loaded by loadFirstMeeting.
   */
  public final void loadFollowUpDialogue(int whom){
    switch(whom){
      case 0:
        lines = new String[]{"林晓雨：咦，你不是上次拣到我借书卡的那个男生吗，看来你也很喜欢文学啊。","玩家：是的，我以前文学方面是弱项，现在想多提升一下。","林晓雨：文学作品能陶冶人的情操，多接触有很多好处的。对了，你也是今年的新生吗？","玩家：恩，我叫玩家，是计算机系的。","林晓雨：很高兴认识你，我叫……","玩家：林晓雨，我知道，上次从借书卡上看到的。","林晓雨：对哦，那不耽误你了，我先走了。","玩家：再见。"};
        break;
      case 1:
        lines = new String[]{"夏欣：画的不错了啊，看来你下了很大工夫啊。","玩家：见笑了，我这种水平比起你还差远了。","夏欣：这种速度已经不错了，继续努力吧。"};
        break;
      case 2:
        lines = new String[]{"于萱：又见到你了，看样子有点进步，但还差的远呢","玩家：……"};
        break;
    }
  }
  /**
   * The three scripts share one five-line shape and differ only in the speaker and topic.
   */
  public final void loadCompetitionTalk(int whom){
    switch(whom){
      case 0:
        lines = new String[]{"玩家：嗨，林晓雨，又见面了。","林晓雨：是你啊，真巧。最近在忙什么呢？","玩家：没什么特别的，看了很多文学方面的书，但是似乎有很多地方还不明白。","林晓雨：慢慢来，这要靠不断积累才行。","玩家：恩，看来我要更加努力了。"};
        break;
      case 1:
        lines = new String[]{"玩家：嗨，夏欣，又见面了。","夏欣：是你啊，真巧。最近在忙什么呢？","玩家：没什么特别的，做了很多绘画的练习，但是似乎没什么进步了。","夏欣：慢慢来，这要靠不断积累才行。","玩家：恩，看来我要更加努力了。"};
        break;
      case 2:
        lines = new String[]{"玩家：嗨，于萱，又见面了。","于萱：是你啊，真巧。最近在忙什么呢？","玩家：没什么特别的，我现在锻炼的很不错了哦。","于萱：是吗，那找时间比赛一下吧。","主人公：比赛啊，好，找机会吧。"};
        break;
    }
  }
  /**
   * Same four-line exchange for every girl, changing only the speaker's name.
   */
  public final void loadWaitingDialogue(int whom){
    switch(whom){
      case 0:
        lines = new String[]{"玩家：时间刚好，她好象还没来，等一会吧。","林晓雨：不好意思，我来晚了。","玩家：没关系的，我也刚来一会儿。","林晓雨：那我们进去吧。"};
        break;
      case 1:
        lines = new String[]{"玩家：时间刚好，她好象还没来，等一会吧。","夏欣：不好意思，我来晚了。","玩家：没关系的，我也刚来一会儿。","夏欣：那我们进去吧。"};
        break;
      case 2:
        lines = new String[]{"玩家：时间刚好，她好象还没来，等一会吧。","于萱：不好意思，我来晚了。","玩家：没关系的，我也刚来一会儿。","于萱：那我们进去吧。"};
        break;
    }
  }
  /**
   * Money is checked before energy, so a player short of both gets the money refusal. Either
   * refusal decays that girl, which sets pendingAction to 4 so the outing ends, and returns
   * without charging.
   * After the checks pass, 100 is charged before the place is looked at, so every accepted outing
   * costs the same.
   */
  public final void loadDateDialogue(int whom, int place){
    switch(whom){
      case 0:
        // A player with 80 coins and 30 energy fails this first check and gets the money refusal.
        if(game.hero.coins<100){
          lines=new String[]{"玩家：身上的钱不够啊，只好放弃了。","林晓雨：真扫兴！回去吧！"};
          game.girls[0].decay();
          return; 
        }
        else if(game.hero.energy<50){
          lines=new String[]{"林晓雨：你看起来没什么精神啊，我们还是回去吧！","玩家：那好吧！"};
          game.girls[0].decay();
          return; 
        }
        // Only coins are charged here, and energy is left alone: 250 coins leaves 150.
        game.hero.coins-=100;
        // Places 9 and 10 set pendingAction to 2 because applyChoiceAffinity has follow-up
        // answers for exactly these places. Any other place ends the outing with 4.
        if(place==9){
          lines=new String[]{"林晓雨：这个小饰品好可爱啊！"};
          game.pendingAction = 2;
        }
        else if(place==10){
          lines=new String[]{"林晓雨：这是部爱情片啊，你觉的怎么样？"};
          game.pendingAction = 2;
        }
        else{
          lines=new String[]{"林晓雨：出来走走整个人都轻松了，谢谢你的邀请。","玩家：只要你玩的开心就好。","林晓雨：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
          game.pendingAction = 4;
        }
        break;
      // Same checks and charge as case 0, with places 13 and 10 taking the follow-up path.
      case 1:
        if(game.hero.coins<100){
          lines=new String[]{"玩家：身上的钱不够啊，只好放弃了。","夏欣：真扫兴！回去吧！"};
          game.girls[1].decay();
          return; 
        }
        else if(game.hero.energy<50){
          lines=new String[]{"夏欣：你看起来没什么精神啊，我们还是回去吧！","玩家：那好吧！"};
          game.girls[1].decay();
          return; 
        }
        game.hero.coins-=100;
        // 13 and 10 are the places applyChoiceAffinity handles for index 1.
        if(place==13){
          lines=new String[]{"夏欣：你觉的这个展览怎么样？"};
          game.pendingAction = 2;
        }
        else if(place==10){
          lines=new String[]{"夏欣：这是部文艺片啊，你觉的怎么样？"};
          game.pendingAction = 2;
        }
        else{
          lines=new String[]{"夏欣：出来走走整个人都轻松了，谢谢你的邀请。","玩家：只要你玩的开心就好。","夏欣：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
          game.pendingAction = 4;
        }
        break;
      // Same checks and charge as case 0, with places 14 and 11 taking the follow-up path.
      case 2:
        if(game.hero.coins<100){
          lines=new String[]{"玩家：身上的钱不够啊，只好放弃了。","于萱：真扫兴！回去吧！"};
          game.girls[2].decay();
          return; 
        }
        else if(game.hero.energy<50){
          lines=new String[]{"于萱：你看起来没什么精神啊，我们还是回去吧！","玩家：那好吧！"};
          game.girls[2].decay();
          return; 
        }
        game.hero.coins-=100;
        // 14 and 11 are the places applyChoiceAffinity handles for index 2.
        if(place==14){
          lines=new String[]{"于萱：篮球赛打完了，有什么感想？"};
          game.pendingAction = 2;
        }
        else if(place==11){
          lines=new String[]{"于萱：我们去玩什么呢？"};
          game.pendingAction = 2;
        }
        else{
          lines=new String[]{"于萱：出来走走整个人都轻松了，谢谢你的邀请。","玩家：只要你玩的开心就好。","于萱：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
          game.pendingAction = 4;
        }
        break;
    }
  }
  /**
   * Adds between -1 and +2 affection, depending on the answer, with no bound applied here. An
   * place or choice outside the handled ones leaves lines and affection unchanged, but
   * pendingAction is still set to 4 below.
   */
  public final void applyChoiceAffinity(int whom, int place, int choice){
    // choice is expected to be 1 to 3, and place must be the one passed to loadDateDialogue for
    // the same girl.
    switch(whom){
      case 0:
        // At this place the first answer earns the most affection, +2, and the third costs 1.
        if(place==9) {
          switch(choice){
            case 1:
              lines = new String[]{"林晓雨：真的吗，那我就把它买下来。","林晓雨：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[0].affection+=2;
              break;
            case 2:
              lines = new String[]{"林晓雨：你是这么认为的啊。","林晓雨：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[0].affection+=1;
              break;
            case 3:
              lines = new String[]{"林晓雨：还可以吧。","林晓雨：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[0].affection-=1;
              break;
          } 
        } 
        else if(place==10){
          switch(choice){
            case 1:
              lines = new String[]{"林晓雨：你是这么认为的啊。","林晓雨：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[0].affection+=1;
              break;
            case 2:
              lines = new String[]{"林晓雨：我也是这么想的。","林晓雨：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[0].affection+=2;
              break;
            case 3:
              lines = new String[]{"林晓雨：……","林晓雨：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[0].affection-=1;
              break;
          }         
        }
        break;
      case 1:
        // For this girl both places give +2 for choice 1 at place 13 but for choice 2 at place 10,
        // so the best answer depends on the place.
        if(place==13) {
          switch(choice){
            case 1:
              lines = new String[]{"夏欣：我也这么觉的。","夏欣：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[1].affection+=2;
              break;
            case 2:
              lines = new String[]{"夏欣：你是这么认为的啊。","夏欣：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[1].affection+=1;
              break;
            case 3:
              lines = new String[]{"夏欣：……","夏欣：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[1].affection-=1;
              break;
          } 
        } 
        else if(place==10){
          switch(choice){
            case 1:
              lines = new String[]{"夏欣：你是这么认为的啊。","夏欣：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[1].affection+=1;
              break;
            case 2:
              lines = new String[]{"夏欣：我也是这么想的。","夏欣：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[1].affection+=2;
              break;
            case 3:
              lines = new String[]{"夏欣：……","夏欣：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[1].affection-=1;
              break;
          }         
        }
        break;
      case 2:
        // Here the second answer earns +2 and the first only +1, the reverse of place 9 for index
        // 0.
        if(place==14) {
          switch(choice){
            case 1:
              lines = new String[]{"于萱：你是这么认为的啊。","于萱：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[2].affection+=1;
              break;
            case 2:
              lines = new String[]{"于萱：我也是这么想的。","于萱：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[2].affection+=2;
              break;
            case 3:
              lines = new String[]{"于萱：……","于萱：看的差不多了，我们走吧。","玩家：好，那回学校吧。"};
              game.girls[2].affection-=1;
              break;
          } 
        } 
        else if(place==11){
          switch(choice){
            // For this place the first answer costs affection and the third gains it, unlike the
            // other places.
            case 1:
              lines = new String[]{"于萱：你喜欢玩这个啊。","于萱：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[2].affection-=1;
              break;
            case 2:
              lines = new String[]{"于萱：我也是这么想的。","于萱：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[2].affection+=2;
              break;
            case 3:
              lines = new String[]{"于萱：也好啊。","于萱：恩，有点累了，我们回去吧。","玩家：好，那走吧。"};
              game.girls[2].affection+=1;
              break;
          }         
        }
        break;
    }
    // Runs for every whom, place and choice, including unmatched ones.
    game.pendingAction = 4;
  }
  /**
   * whom is 0 to 2; game.ending is set after the switch for any whom, even one with no script.
   */
  public final void loadEndingDialogue(int whom){
    switch(whom){
      case 0:
        lines = new String[]{"玩家：恭喜你！你写的那篇小说获得了文艺界的好评被评选为最佳新人奖！","林晓雨：不，不，没有你的帮助我自己是无法完成那部作品的。","玩家：你太谦虚了。","林晓雨：我……我还想和你一起……写更多更多的小说……","玩家：我……我也是……"};
        break;
      case 1:
        lines = new String[]{"夏欣：恭喜你，你画的画《玫瑰之舞》获得了最佳新人奖！","玩家：这些都离不开你每次给我细心的指导啊，这幅《玫瑰之舞》就送给你了。","夏欣：你……什么时候……能送我朵真正的玫瑰呢？","玩家：我……其实……很早之前就想送了……","夏欣：玩家……"};
        break;
      case 2:
        lines = new String[]{"篮球比赛中","玩家：于萱！加油 ！","于萱：呀！","于萱一不小心扭到了脚，玩家冲了上去把她从球场中抱了出来。","玩家：你怎么样，脚有没有事啊？","于萱：没……没关系的。","玩家：脚都肿成这样子了还说没事？","于萱：玩家，你一直……一直是这么关心我的？","玩家：当然了！我不关心你还能关心谁啊！","玩家背起于萱去医务室了，比赛结果怎么样了，他们已经不再关心了……"};
        break;
    }
    game.ending = true;
  }
  /**
   * Affection is read before the switch, so a whom outside girls throws before any case is tried.
   * Tiers: above 89, above 49, else. For example, 90 takes the first script, 50 the second, and 49
   * the third.
   */
  public final void loadGreetingByAffinity(int whom){
    int affect=game.girls[whom].affection;
    
    switch(whom){
      case 0:
        if(affect>89) lines=new String[]{"玩家：嗨，晓雨。","林晓雨：你好，图书馆是个很棒的地方吧。","玩家：是啊，这里就是知识的海洋啊！","林晓雨：是么？我看看我们的才子现在有多厉害了。"};
        else if(affect>49) lines=new String[]{"玩家：林晓雨，好啊。","林晓雨：好，最近经常看见你来图书馆呢。","玩家：是啊，我也要发奋努力学习。","林晓雨：那我来帮你加强记忆吧。"};
        else lines=new String[]{"玩家：林晓雨，你好。","林晓雨：你好。","玩家：咱们随便聊点什么吧。","林晓雨：最近我常常见你来图书馆，那咱们聊下知识上的内容吧。","玩家：好……好啊。（坏了，不知道答不答的上呢。）"};
        break;
      case 1:
        if(affect>89) lines=new String[]{"玩家：嗨，夏欣。","夏欣：好啊，怎么样喜欢上画室这个地方了吧？","玩家：是啊，这里简直是艺术的殿堂！","夏欣：呵呵，让我看看整天泡在艺术殿堂里的艺术家的知识有多渊博吧"};
        else if(affect>49) lines=new String[]{"玩家：夏欣，好啊。","夏欣：好，最近你来画室的次数比较少啊，课程很吃力么？","玩家：不是的，只是有点忙。","夏欣：我看看你美术知识有没有落下。"};
        else lines=new String[]{"玩家：夏欣，你好。","夏欣：你好。","玩家：咱们随便聊点什么吧。","夏欣：你经常来画室吧，那我来问你几个美术的基本知识吧。","玩家：好……好啊。（坏了，不知道答不答的上呢。）"};
        break;
      case 2:
        if(affect>89) lines=new String[]{"玩家：嗨，于萱。","于萱：好啊，怎么样，体会到体育的魅力是无限的吧。","玩家：是啊，这里大家都这么努力，看的我热血沸腾！","于萱：那，热血小子，让我看看你到底有多热爱体育。"};
        else if(affect>49) lines=new String[]{"玩家：于萱，好啊。","于萱：好，怎么最近很少看见你了，是不是最近偷懒没来啊！","玩家：不是的，只是有点忙。","于萱：让我看看你体育知识落后了多少！"};
        else lines=new String[]{"玩家：于萱，你好。","于萱：你好。","玩家：咱们随便聊点什么吧。","于萱：你经常来锻炼吧，那我来看看你是真的喜欢锻炼还是来看热闹的。","玩家：好……好啊。（坏了，不知道答不答的上呢。）"};
        break;
    }
  }
  public final void loadAffinityReply(int whom,boolean correct){
    // Read before the increment below, so the reply tier uses the score from before the answer. A
    // correct answer at 89 raises affection to 90 but still gets the middle-tier reply.
    int affect=game.girls[whom].affection;
    // A correct answer adds 1 only while affection is under 99, so answers here never push it past
    // 99. A wrong answer leaves it unchanged.
    if(correct && game.girls[whom].affection<99) game.girls[whom].affection++;
    switch(whom){
      case 0:
        // The ternary picks the correct or wrong reply inside each affection tier, giving six
        // one-line replies per girl.
        if(affect>89) lines=correct?new String[]{"林晓雨：你的知识面已经超过我了呢。"}:new String[]{"林晓雨：别灰心，人难免有忘记的时候，下次努力啊。"};
        else if(affect>49) lines=correct?new String[]{"林晓雨：很不错啊，以后继续加油啊。"}:new String[]{"林晓雨：看来你需要再认真一点了。"};
        else lines=correct?new String[]{"林晓雨：恩，看来这些天你来图书馆学习用心了呢。以后也要加油啊。"}:new String[]{"林晓雨：你来这里到底是为了什么啊，希望你下次能认真一点。"};
        break;
      case 1:
        if(affect>89) lines=correct?new String[]{"夏欣：啊，我觉得你已经快超过导师了。"}:new String[]{"夏欣：别在意，只要多练习能赶上来的。"};
        else if(affect>49) lines=correct?new String[]{"夏欣：很不错啊，以后继续加油啊。"}:new String[]{"夏欣：看来你需要再认真一点了。"};
        else lines=correct?new String[]{"夏欣：恩，看来你也有努力啊。"}:new String[]{"夏欣：你下次不要来这里浪费时间了。"};
        break;
      case 2:
        if(affect>89) lines=correct?new String[]{"于萱：不错哦，下次校队比赛你也来参见吧。"}:new String[]{"于萱：回去后多看看比赛，好好学习一下。"};
        else if(affect>49) lines=correct?new String[]{"于萱：还可以，但是记住锻炼要持之以恒。"}:new String[]{"于萱：看来你需要加强锻炼了，去！绕操场跑10圈。"};
        else lines=correct?new String[]{"于萱：恩，加油锻炼吧。"}:new String[]{"于萱：来这里看热闹的话还不如回去看电视吧。"};
        break;
    }
  }
  /**
   * One line whatever whom is, with five tiers at 90, 80, 50 and 20 and above. For example, 85
   * gives the second tier, 20 the fourth, and 19 the last.
   */
  public final void loadFriendOpinion(int whom){
    int affect=game.girls[whom].affection;
    if(affect>89) lines=new String[]{"肖阳：我听她的朋友说，她对你的态度似乎是爱慕。"};
    else if(affect>79) lines=new String[]{"肖阳：我听她的朋友说，她对你的态度似乎是亲密。"};
    else if(affect>49) lines=new String[]{"肖阳：我听她的朋友说，她对你的态度似乎是友善。"};
    else if(affect>19) lines=new String[]{"肖阳：我听她的朋友说，她对你的态度似乎是冷淡。"};
    else lines=new String[]{"肖阳：我听她的朋友说，她对你的态度似乎是厌恶。"};
  }
  /**
   * Three tiers, above 89, above 79 and the rest, so a score of 79 already gets the same line as
   * 0.
   */
  public final void loadFriendTrait(int whom){
    int affect=game.girls[whom].affection;
    switch(whom){
      case 0:
        if(affect>89) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她最近很喜欢去公园之类的地方，还有就是欣赏古典音乐。"};
        }
        else if(affect>79) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她最近很喜欢收集小饰品。"};
        }
        else lines=new String[]{"肖阳：这你就问对人了，据我所知她对文学有很大的兴趣，经常会去图书馆借书。"};
        break;
      case 1:
        if(affect>89) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她的理想是当电影明星。"};
        }
        else if(affect>79) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她最近经常去看美术展览。"};
        }
        else lines=new String[]{"肖阳：这你就问对人了，据我所知她可是我们学校的名人啊，是个多才多艺的美女哦。"};
        break;
      case 2:
        if(affect>89) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她很喜欢刺激性的活动。"};
        }
        else if(affect>79) {
          lines=new String[]{"肖阳：这你就问对人了，据我所知她是个很情绪化的女生。"};
        }
        else lines=new String[]{"肖阳：这你就问对人了，据我所知她对体育比较擅长。"};
        break;
    }
  }
  /**
   * Unlike the other loaders, this takes a category from 1 to 4, which picks one of the QuizBank
   * prompt arrays. which must be a valid index into that array.
   */
  public final void loadQuizPrompt(int category, int which){
    // which is not range-checked here; an index beyond the chosen prompt array throws
    // ArrayIndexOutOfBoundsException, and a category outside 1 to 4 keeps the old script.
    switch(category){
      case 1:
        lines = new String[]{QuizBank.prompts1[which]};
        break;
      case 2:
        lines = new String[]{QuizBank.prompts2[which]};
        break; 
      case 3:
        lines = new String[]{QuizBank.prompts3[which]};
        break;
      case 4:
        lines = new String[]{QuizBank.prompts4[which]};
        break;
    }
  }
  /**
   * The place named is actionNames[listIndex + 28]; e.g. listIndex 2 reads actionNames[30]. accepted
   * changes only the last two lines of the call.
   */
  public final void loadInvitation(int whom, boolean accepted){
    switch(whom){
      case 0:
        // The place line is built when the script is loaded, so game.listIndex must already point
        // at the chosen place.
        if(accepted) lines=new String[]{"林晓雨：喂，你好，我是林晓雨。","玩家：喂，我是玩家。","林晓雨：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "林晓雨：哦，好啊，那到时候见了。","玩家：好的，到时候见。"};
        else lines=new String[]{"林晓雨：喂，你好，我是林晓雨。","玩家：喂，我是玩家。","林晓雨：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "林晓雨：呃……不好意思，那天我有事情，去不了了。","玩家：这样啊，没关系，那下次再约吧。"};
        break;
      case 1:
        if(accepted) lines=new String[]{"夏欣：喂，你好，我是夏欣。","玩家：喂，我是玩家。","夏欣：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "夏欣：哦，好啊，那到时候见了。","玩家：好的，到时候见。"};
        else lines=new String[]{"夏欣：喂，你好，我是夏欣。","玩家：喂，我是玩家。","夏欣：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "夏欣：呃……不好意思，那天我有事情，去不了了。","玩家：这样啊，没关系，那下次再约吧。"};
        break;
      case 2:
        if(accepted) lines=new String[]{"于萱：喂，你好，我是于萱。","玩家：喂，我是玩家。","于萱：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "于萱：哦，好啊，那到时候见了。","玩家：好的，到时候见。"};
        else lines=new String[]{"于萱：喂，你好，我是于萱。","玩家：喂，我是玩家。","于萱：哦，是你啊，有什么事吗？",
            new StringBuffer().append("玩家：星期日有空吗？我想邀请你去").append(game.actionNames[game.listIndex+28]).toString(),
            "于萱：呃……不好意思，那天我有事情，去不了了。","玩家：这样啊，没关系，那下次再约吧。"};
        break;
    }
  }
  /**
   * Tiers above 89, above 49 and the rest; at low affection the girl leaves after one line, so
   * that script is three lines long.
   */
  public final void loadLeavingDialogue(int whom){
    int affect=game.girls[whom].affection;
    switch(whom){
      case 0:
        if(affect>89) lines=new String[]{"玩家：你好晓雨。","林晓雨：你好……最近有没有想我啊。","玩家：有啊，随时都在想啊！","林晓雨：呵呵"};
        else if(affect>49) lines=new String[]{"玩家：你好。","林晓雨：你好啊，最近过的怎么样啊。","玩家：还好啦。"};
        else lines=new String[]{"玩家：你好。","林晓雨：我还有事情，先走了啊。","玩家：再见。（走的好急啊）"};
        break;
      case 1:
        if(affect>89) lines=new String[]{"玩家：你好夏欣。","夏欣：你好……最近有没有想我啊。","玩家：有啊，随时都在想啊！","夏欣：呵呵"};
        else if(affect>49) lines=new String[]{"玩家：你好。","夏欣：你好啊，最近过的怎么样啊。","玩家：还好啦。"};
        else lines=new String[]{"玩家：你好。","夏欣：我还有事情，先走了啊。","玩家：再见。（走的好急啊）"};
        break;
      case 2:
        if(affect>89) lines=new String[]{"玩家：你好于萱。","于萱：你好……最近有没有想我啊。","玩家：有啊，随时都在想啊！","于萱：呵呵"};
        else if(affect>49) lines=new String[]{"玩家：你好。","于萱：你好啊，最近过的怎么样啊。","玩家：还好啦。"};
        else lines=new String[]{"玩家：你好。","于萱：我还有事情，先走了啊。","玩家：再见。（走的好急啊）"};
        break;
    }
  }
}
