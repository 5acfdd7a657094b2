/*
 * Builds spoken workout prompts out of prerecorded clips and plays them with MediaPlayer. One of
 * the three load methods has to fill soundMap with raw resource ids before any playback or merge
 * can work. Numbers become clip sequences in Chinese reading order, using ten, hundred, thousand
 * and wan units. The speech methods assemble a clip list, and playSequenceSound joins those clips
 * into one file on disk and plays it. The single shared instance holds one MediaPlayer field that
 * each playback replaces, and the voice-prompt setting read before playing can silence everything.
 */
package com.lenovo.gps.logic;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lenovo.gps.R;
import com.lenovo.gps.bean.ProgramDetailItemJSON;
import com.lenovo.gps.util.FilePathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TextToSpeecher {

    /**
     * Set only by the first getInstance call, then used by every method for resources, settings
     * and file paths.
     */
    private static Context mContext;
    private static TextToSpeecher mSoundPlayer;

    /**
     * Maps each key to the raw resource id of its clip in the voice set loaded last. It stays
     * empty until a load method runs.
     */
    Map<SoundFactory, Integer> soundMap = new HashMap<SoundFactory, Integer>();
    private List<SoundFactory> mSoundFactories = new ArrayList<SoundFactory>();

    /**
     * The player started most recently. A completion callback sets it back to null only if it
     * still refers to the player that finished.
     */
    private MediaPlayer player;

    /**
     * Keys for the clips of one voice set. The digit keys ZERO to NINE can also be reached from an
     * int through getValue.
     */
    public enum SoundFactory {
        ZERO(0),
        ONE(1),
        TWO(2),
        THREE(3),
        FOUR(4),
        FIVE(5),
        SIX(6),
        SEVEN(7),
        EIGHT(8),

        NINE(9),
        TEN(10),
        HUNDRED(11),
        THOUSAND(12),
        WAN(13),
        KILOMETER(14),

        //运动类型
        Walk(15),
        Run(16),
        Cycle(17),

        First(18),
        Already(19),
        Last(20),
        ComeOn(21),
        Next(22),
        Exercise_To_Relax(23),
        Minute(24),
        Spend_Time(25),
        Speed_Up(26),
        Fighting(27),
        Great(28),
        Completed_Goals(29),
        Completed_All_Goals(30),
        Welcome(31),
        Yeah(32),
        Failure_Over(33),
        Preparation(34),
        Ironically(35),
        SportsOver(36),
        Message(37),
        Start(38);



        /**
         * The number passed in is not stored. A key's clip comes from soundMap, and a digit's key
         * comes from getValue.
         */
        SoundFactory(int sound) {

        }

        /**
         * Only 0 to 9 have cases, and any other number falls through to the initial ZERO. So
         * getValue(7) gives SEVEN, but getValue(12) gives ZERO.
         */
        public static SoundFactory getValue(int num) {
            SoundFactory tmpSound = SoundFactory.ZERO;
            switch (num) {
                case 0:
                    tmpSound = SoundFactory.ZERO;
                    break;
                case 1:
                    tmpSound = SoundFactory.ONE;
                    break;
                case 2:
                    tmpSound = SoundFactory.TWO;
                    break;
                case 3:
                    tmpSound = SoundFactory.THREE;
                    break;
                case 4:
                    tmpSound = SoundFactory.FOUR;
                    break;
                case 5:
                    tmpSound = SoundFactory.FIVE;
                    break;
                case 6:
                    tmpSound = SoundFactory.SIX;
                    break;
                case 7:
                    tmpSound = SoundFactory.SEVEN;
                    break;
                case 8:
                    tmpSound = SoundFactory.EIGHT;
                    break;
                case 9:
                    tmpSound = SoundFactory.NINE;
                    break;
            }
            return tmpSound;
        }
    }

    /**
     * Creates the shared instance on the first call and keeps that call's context. Later calls
     * return the same instance and ignore their argument.
     */
    public static TextToSpeecher getInstance(Context mcontext) {
        if (mSoundPlayer == null) {
            mContext = mcontext;
            mSoundPlayer = new TextToSpeecher();
        }
        return mSoundPlayer;
    }

    /**
     * 加载女声库
     */
    public void loadGirlVoice() {
        // Clearing first means no key from a previously loaded voice set survives; every key is
        // then put again for this set.
        soundMap.clear();

        soundMap.put(SoundFactory.ZERO, R.raw.girl_zero);
        soundMap.put(SoundFactory.ONE, R.raw.girl_one);
        soundMap.put(SoundFactory.TWO, R.raw.girl_two);
        soundMap.put(SoundFactory.THREE, R.raw.girl_three);
        soundMap.put(SoundFactory.FOUR, R.raw.girl_four);
        soundMap.put(SoundFactory.FIVE, R.raw.girl_five);
        soundMap.put(SoundFactory.SIX, R.raw.girl_six);
        soundMap.put(SoundFactory.SEVEN, R.raw.girl_seven);
        soundMap.put(SoundFactory.EIGHT, R.raw.girl_eight);
        soundMap.put(SoundFactory.NINE, R.raw.girl_nine);

        soundMap.put(SoundFactory.HUNDRED, R.raw.girl_hundred);
        soundMap.put(SoundFactory.THOUSAND, R.raw.girl_thousand);
        soundMap.put(SoundFactory.WAN, R.raw.girl_wan);
        soundMap.put(SoundFactory.TEN, R.raw.girl_ten);
        soundMap.put(SoundFactory.KILOMETER, R.raw.girl_kilometer);

        soundMap.put(SoundFactory.Walk, R.raw.girl_walk);
        soundMap.put(SoundFactory.Run, R.raw.girl_run);
        soundMap.put(SoundFactory.Cycle, R.raw.girl_cycle);
        soundMap.put(SoundFactory.First, R.raw.girl_first);
        soundMap.put(SoundFactory.Already, R.raw.girl_you_have_already);
        soundMap.put(SoundFactory.Last, R.raw.girl_last);
        soundMap.put(SoundFactory.ComeOn, R.raw.girl_come_on);
        soundMap.put(SoundFactory.Next, R.raw.girl_next);
        soundMap.put(SoundFactory.Exercise_To_Relax, R.raw.girl_exercise_to_relax);
        soundMap.put(SoundFactory.Minute, R.raw.girl_minute);
        soundMap.put(SoundFactory.Spend_Time, R.raw.girl_spend_time);
        soundMap.put(SoundFactory.Speed_Up, R.raw.girl_speed_up);
        soundMap.put(SoundFactory.Great, R.raw.girl_great);
        soundMap.put(SoundFactory.Completed_Goals, R.raw.girl_completed_goals);
        soundMap.put(SoundFactory.Completed_All_Goals, R.raw.girl_completed_all_goals);
        soundMap.put(SoundFactory.Welcome, R.raw.girl_welcome);
        soundMap.put(SoundFactory.Yeah, R.raw.girl_yeah);
        soundMap.put(SoundFactory.Failure_Over, R.raw.girl_failure_over);
        soundMap.put(SoundFactory.Preparation, R.raw.girl_preparation);
        soundMap.put(SoundFactory.Failure_Over, R.raw.girl_failure_over);
        soundMap.put(SoundFactory.Ironically, R.raw.girl_ironically);
        soundMap.put(SoundFactory.Fighting, R.raw.girl_come_na_on);
        soundMap.put(SoundFactory.SportsOver, R.raw.girl_timesup);
        // The message clip is the same resource in all three voice sets.
        soundMap.put(SoundFactory.Message, R.raw.message);
        soundMap.put(SoundFactory.Start, R.raw.girl_start);
    }

    /**
     * 加载男声库
     */

    public void loadBoyVioce() {
        // Clears the map so the boy set fully replaces whatever set was loaded before.
        soundMap.clear();

        soundMap.put(SoundFactory.ZERO, R.raw.boy_zero);
        soundMap.put(SoundFactory.ONE, R.raw.boy_one);
        soundMap.put(SoundFactory.TWO, R.raw.boy_two);
        soundMap.put(SoundFactory.THREE, R.raw.boy_three);
        soundMap.put(SoundFactory.FOUR, R.raw.boy_four);
        soundMap.put(SoundFactory.FIVE, R.raw.boy_five);
        soundMap.put(SoundFactory.SIX, R.raw.boy_six);
        soundMap.put(SoundFactory.SEVEN, R.raw.boy_seven);
        soundMap.put(SoundFactory.EIGHT, R.raw.boy_eight);
        soundMap.put(SoundFactory.NINE, R.raw.boy_nine);

        soundMap.put(SoundFactory.HUNDRED, R.raw.boy_hundred);
        soundMap.put(SoundFactory.THOUSAND, R.raw.boy_thousand);
        soundMap.put(SoundFactory.WAN, R.raw.boy_wan);
        soundMap.put(SoundFactory.TEN, R.raw.boy_ten);
        soundMap.put(SoundFactory.KILOMETER, R.raw.boy_kilometer);

        soundMap.put(SoundFactory.Walk, R.raw.boy_walk);
        soundMap.put(SoundFactory.Run, R.raw.boy_run);
        soundMap.put(SoundFactory.Cycle, R.raw.boy_cycle);
        soundMap.put(SoundFactory.First, R.raw.boy_first);
        soundMap.put(SoundFactory.Already, R.raw.boy_you_have_already);
        soundMap.put(SoundFactory.Last, R.raw.boy_last);
        soundMap.put(SoundFactory.ComeOn, R.raw.boy_come_on);
        soundMap.put(SoundFactory.Next, R.raw.boy_next);
        soundMap.put(SoundFactory.Exercise_To_Relax, R.raw.boy_exercise_to_relax);
        soundMap.put(SoundFactory.Minute, R.raw.boy_minute);
        soundMap.put(SoundFactory.Spend_Time, R.raw.boy_spend_time);
        soundMap.put(SoundFactory.Speed_Up, R.raw.boy_speed_up);
        soundMap.put(SoundFactory.Great, R.raw.boy_great);
        soundMap.put(SoundFactory.Completed_Goals, R.raw.boy_completed_goals);
        soundMap.put(SoundFactory.Completed_All_Goals, R.raw.boy_completed_all_goals);
        soundMap.put(SoundFactory.Welcome, R.raw.boy_welcome);
        soundMap.put(SoundFactory.Yeah, R.raw.boy_yeah);
        soundMap.put(SoundFactory.Failure_Over, R.raw.boy_failure_over);
        soundMap.put(SoundFactory.Preparation, R.raw.boy_preparation);
        soundMap.put(SoundFactory.Failure_Over, R.raw.boy_failure_over);
        soundMap.put(SoundFactory.Ironically, R.raw.boy_ironically);
        soundMap.put(SoundFactory.Fighting, R.raw.boy_come_na_on);
        soundMap.put(SoundFactory.SportsOver, R.raw.boy_timesup);
        soundMap.put(SoundFactory.Message, R.raw.message);
        soundMap.put(SoundFactory.Start, R.raw.boy_start);
    }

    /**
     * 加载动物声库
     */

    public void loadDogVioce() {
        // Clears the map so the dog set fully replaces whatever set was loaded before.
        soundMap.clear();

        soundMap.put(SoundFactory.ZERO, R.raw.dog_zero);
        soundMap.put(SoundFactory.ONE, R.raw.dog_one);
        soundMap.put(SoundFactory.TWO, R.raw.dog_two);
        soundMap.put(SoundFactory.THREE, R.raw.dog_three);
        soundMap.put(SoundFactory.FOUR, R.raw.dog_four);
        soundMap.put(SoundFactory.FIVE, R.raw.dog_five);
        soundMap.put(SoundFactory.SIX, R.raw.dog_six);
        soundMap.put(SoundFactory.SEVEN, R.raw.dog_seven);
        soundMap.put(SoundFactory.EIGHT, R.raw.dog_eight);
        soundMap.put(SoundFactory.NINE, R.raw.dog_nine);

        soundMap.put(SoundFactory.HUNDRED, R.raw.dog_hundred);
        soundMap.put(SoundFactory.THOUSAND, R.raw.dog_thousand);
        soundMap.put(SoundFactory.WAN, R.raw.dog_wan);
        soundMap.put(SoundFactory.TEN, R.raw.dog_ten);
        soundMap.put(SoundFactory.KILOMETER, R.raw.dog_kilometer);

        soundMap.put(SoundFactory.Walk, R.raw.dog_walk);
        soundMap.put(SoundFactory.Run, R.raw.dog_run);
        soundMap.put(SoundFactory.Cycle, R.raw.dog_cycle);
        soundMap.put(SoundFactory.First, R.raw.dog_first);
        soundMap.put(SoundFactory.Already, R.raw.dog_you_have_already);
        soundMap.put(SoundFactory.Last, R.raw.dog_last);
        soundMap.put(SoundFactory.ComeOn, R.raw.dog_come_on);
        soundMap.put(SoundFactory.Next, R.raw.dog_next);
        soundMap.put(SoundFactory.Exercise_To_Relax, R.raw.dog_exercise_to_relax);
        soundMap.put(SoundFactory.Minute, R.raw.dog_minute);
        soundMap.put(SoundFactory.Spend_Time, R.raw.dog_spend_time);
        soundMap.put(SoundFactory.Speed_Up, R.raw.dog_speed_up);
        soundMap.put(SoundFactory.Great, R.raw.dog_great);
        soundMap.put(SoundFactory.Completed_Goals, R.raw.dog_completed_goals);
        soundMap.put(SoundFactory.Completed_All_Goals, R.raw.dog_completed_all_goals);
        soundMap.put(SoundFactory.Welcome, R.raw.dog_welcome);
        soundMap.put(SoundFactory.Yeah, R.raw.dog_yeah);
        soundMap.put(SoundFactory.Failure_Over, R.raw.dog_failure_over);
        soundMap.put(SoundFactory.Preparation, R.raw.dog_preparation);
        soundMap.put(SoundFactory.Failure_Over, R.raw.dog_failure_over);
        soundMap.put(SoundFactory.Ironically, R.raw.dog_ironically);
        soundMap.put(SoundFactory.Fighting, R.raw.dog_come_na_on);
        soundMap.put(SoundFactory.SportsOver, R.raw.dog_timesup);
        soundMap.put(SoundFactory.Message, R.raw.message);
        soundMap.put(SoundFactory.Start, R.raw.dog_start);
    }

    /**
     * 将数字转换为语音
     */
    public List<SoundFactory> ConvertNumToSpeech(String num) {
        List<SoundFactory> soundFactories = new ArrayList<SoundFactory>();
        String numStr = String.valueOf(num);
        // A dot at index 0, as in ".5", fails the > 0 test and goes to the integer path. If the
        // split does not give exactly two parts, nothing is added and the list is empty. For
        // example, "3." splits to just ["3"].
        if (numStr.indexOf(".") > 0) {
            String[] numArray = numStr.split("\\.");
            if (numArray.length == 2) {
                String IntegerPart = numArray[0];
                String decimalPart = numArray[1];
                List<SoundFactory> integerPartFactories =  convertIntegerSpeech(IntegerPart);
                soundFactories.addAll(integerPartFactories);
                // Decimal digits are read one at a time, and no clip separates them from the
                // integer part. "12.5" becomes ONE, TEN, TWO, FIVE.
                List<SoundFactory> decimalPartFactories = convertDecimalToSpeech(decimalPart);
                soundFactories.addAll(decimalPartFactories);
            }
        } else {
            List<SoundFactory> integerPartFactories = convertIntegerSpeech(num);
            soundFactories.addAll(integerPartFactories);
        }
        return soundFactories;
    }

    /**
     * 将运动详情转换为语音
     */
    public List<SoundFactory> convertProgramSpeech(ProgramDetailItemJSON item) {
        // Returns First, then Walk for t "w" or Run for t "r", then one clip for d through
        // getValue. Any other t adds no sport clip. Since d goes through getValue, only 0 to 9
        // give their digit and other values give ZERO. The list is returned, not played.
        List<SoundFactory> programSpeech = new ArrayList<SoundFactory>();
        programSpeech.add(SoundFactory.First);
        if (item.t.equals("w")) {
            programSpeech.add(SoundFactory.Walk);
        }
        if (item.t.equals("r")) {
            programSpeech.add(SoundFactory.Run);
        }
        programSpeech.add(SoundFactory.getValue(item.d));
        return programSpeech;
    }

    /**
     * 开始第一个运动，播放第1个运动的语音
     * 您的第一个运动是，跑步，6分钟
     */
    public void speechStartProgram(ProgramDetailItemJSON item) {
        // Unlike convertProgramSpeech, d is spoken in full through ConvertNumToSpeech and Minute
        // is added. For example, t "r" with d 6 plays First, Run, SIX, Minute. item.t must be
        // non-null because equals is called on it.
        List<SoundFactory> programSpeech = new ArrayList<SoundFactory>();
        //第一个运动，
        programSpeech.add(SoundFactory.First);

        if (item.t.equals("w")) {
            programSpeech.add(SoundFactory.Walk);
        }
        if (item.t.equals("r")) {
            programSpeech.add(SoundFactory.Run);
        }
        programSpeech.addAll(ConvertNumToSpeech(String.valueOf(item.d)));
        programSpeech.add(SoundFactory.Minute);
        playSequenceSound(programSpeech);
    }

    /**
     * 开始下一个运动，播放下1个运动的语音
     * type 为 1 时播放最后一个运动
     */
    public void speechNextProgram(ProgramDetailItemJSON item, int type) {
        List<SoundFactory> programSpeech = new ArrayList<SoundFactory>();
        // A type of 1 opens with the Last clip; any other value opens with Next.
        if (type == 1) {
            //最后一个运动，
            programSpeech.add(SoundFactory.Last);
        } else {
            //下一个运动，
            programSpeech.add(SoundFactory.Next);
        }
        if (item.t.equals("w")) {
            programSpeech.add(SoundFactory.Walk);
        }
        if (item.t.equals("r")) {
            programSpeech.add(SoundFactory.Run);
        }
        programSpeech.addAll(ConvertNumToSpeech(String.valueOf(item.d)));
        programSpeech.add(SoundFactory.Minute);
        playSequenceSound(programSpeech);
    }

    /**
     * 所有运动结束，播放运动结束语音
     */
    public void speechOverProgram() {
        // Plays the single Completed_Goals clip, still subject to the voice-prompt setting.
        List<SoundFactory> programSpeech = new ArrayList<SoundFactory>();
        programSpeech.add(SoundFactory.Completed_Goals);
        playSequenceSound(programSpeech);
    }

    /**
     * 每完成1公里，播放里程和用时的提示语音
     */
    public void speechOneMile(int Mileage, int useTime) {
        List<SoundFactory> programSpeech = new ArrayList<SoundFactory>();
        // Mileage at or below this value gets ComeOn at the end, and above it gets Great. It stays
        // 0 for a sports type the switch does not list.
        int target = 0;
        programSpeech.add(SoundFactory.Already);
        // The sport clip and threshold come from the user's current sports type. Walk and Run use
        // 5, and Riding uses 15 and speaks the Cycle clip.
        switch (UserData.GetInstance(mContext).getSportsType()) {
            case Walk:
                programSpeech.add(SoundFactory.Walk);
                target = 5;
                break;
            case Run:
                programSpeech.add(SoundFactory.Run);
                target = 5;
                break;
            case Riding:
                target = 15;
                programSpeech.add(SoundFactory.Cycle);
                break;
        }
        // Mileage and minutes are both spoken as whole numbers. Mileage 3 with useTime 20 adds
        // THREE, KILOMETER, Spend_Time, TWO, TEN, Minute.
        programSpeech.addAll(ConvertNumToSpeech(String.valueOf(Mileage)));
        programSpeech.add(SoundFactory.KILOMETER);
        programSpeech.add(SoundFactory.Spend_Time);
        programSpeech.addAll(ConvertNumToSpeech(String.valueOf(useTime)));
        programSpeech.add(SoundFactory.Minute);

        // Running 5 km ends with ComeOn, and running 6 km ends with Great. Riding only switches to
        // Great above 15 km.
        if (Mileage <= target) {
            programSpeech.add(SoundFactory.ComeOn);
        } else {
            programSpeech.add(SoundFactory.Great);
        }
        playSequenceSound(programSpeech);
    }

    /**
     * 播放短信提示音
     */
    public void playMessgeSound() {
        // Plays one clip straight from its resource, with no merged file.
        playSound(SoundFactory.Message);
    }

    /**
     * 将整数部分转换为中文读法的语音（十、百、千、万），超过9位时返回空列表
     */
    private List<SoundFactory> convertIntegerSpeech(String numStr) {
        // Reads the digits left to right. A nonzero digit adds its own clip, then a unit chosen by
        // its place counted from the right: 2 or 6 gives TEN, 3 or 7 HUNDRED, 4 or 8 THOUSAND, 5
        // WAN, and 1 or 9 no unit. Every character must be a decimal digit, or parseInt throws
        // NumberFormatException.
        char[] numChar = numStr.toCharArray();
        List<SoundFactory> numList;
        // Numbers longer than nine digits return an empty list and so are not spoken.
        if (numChar.length > 9) {
            numList = new ArrayList<SoundFactory>();
            return numList;
        }
        numList = new ArrayList<SoundFactory>();

        // IsZERO is true once a ZERO, or WAN then ZERO, has been added for the current run of
        // zeros. This keeps later zeros in that run silent.
        int tmpSoundId = -1;
        boolean IsZERO = false;
        for (int i = 0; i < numChar.length; i++) {
            int value = Integer.parseInt(String.valueOf(numChar[i]));
            // Example "105": 1 at place 3 adds ONE and HUNDRED. The 0 adds ZERO because "05" is
            // not all zeros. The 5 at place 1 adds only FIVE.
            if (value > 0 && value <= 9) {
                tmpSoundId = value;
                IsZERO = false;
                numList.add(SoundFactory.getValue(tmpSoundId));
                switch (numChar.length - i) {
                    case 2:
                    case 6:
                        numList.add(SoundFactory.TEN);
                        break;
                    case 3:
                    case 7:
                        numList.add(SoundFactory.HUNDRED);
                        break;
                    case 4:
                    case 8:
                        numList.add(SoundFactory.THOUSAND);
                        break;
                    case 5:
                        numList.add(SoundFactory.WAN);
                        break;
                }
            } else {
                // Handles zeros in the wan group, more than four places from the right. tmpNum is
                // the rest of that group. If it is all zeros and shorter than four digits, WAN and
                // ZERO are added, so "100005" gives ONE, TEN, WAN, ZERO, FIVE. Otherwise one ZERO
                // is added, so "1010000" gives ONE, HUNDRED, ZERO, ONE, WAN.
                if (i < numChar.length - 4) {
                    if (!IsZERO) {
                        String tmpNum = numStr.substring(i, numChar.length - 4);
                        if (tmpNum.length() > 0) {
                            if (isZero(tmpNum)) {
                                if (tmpNum.length() < 4) {
                                    numList.add(SoundFactory.WAN);
                                    numList.add(SoundFactory.ZERO);
                                }
                                IsZERO = true;
                            } else {
                                numList.add(SoundFactory.getValue(0));
                                IsZERO = true;
                            }
                        }
                    }
                }

                // A zero at the first of the last four places begins a new group. Resetting the
                // flag lets that group decide on its own ZERO.
                if (i == numChar.length - 4) {
                    IsZERO = false;
                }
                // A ZERO for the low part is added only if nonzero digits still follow and the
                // previous clip is not already ZERO. So "100" stays ONE, HUNDRED, because the
                // remaining "00" is all zeros. A lone "0" is the exception and yields ZERO.
                if (i < numChar.length) {
                    if (!IsZERO) {
                        String tmpNum = numStr.substring(i, numChar.length);
                        if (tmpNum.length() > 0) {
                            if (!isZero(tmpNum) && !numList.get(numList.size() - 1).equals(SoundFactory.ZERO)
                                    || numChar.length == 1) {
                                numList.add(SoundFactory.getValue(0));
                                IsZERO = true;
                            }
                        }
                    }
                }
            }
        }
        return numList;
    }

    /**
     * 判断数值是否是0
     */
    private boolean isZero(String tmpNum) {
        // parseInt accepts leading zeros, so "0000" counts as zero and "05" does not. An empty
        // string returns false.
        if (tmpNum.length() > 0) {
            int num = Integer.parseInt(tmpNum);
            if (num == 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 将小数部分转换为语音
     */
    private List<SoundFactory> convertDecimalToSpeech(String numStr) {
        // Each decimal digit maps to its own clip with no units, so "05" gives ZERO, FIVE.
        char[] numChar = numStr.toCharArray();
        List<SoundFactory> numList = new ArrayList<SoundFactory>();
        for (int i = 0; i < numChar.length; i++) {
            int value = Integer.parseInt(String.valueOf(numChar[i]));
            numList.add(SoundFactory.getValue(value));
        }
        return numList;
    }

    /**
     * 播放连续音
     */
    public void playSequenceSound(List<SoundFactory> preFactories) {
        // Reads the current user's voice-prompt setting on every call, so turning it off takes
        // effect on the next prompt.
        boolean isPlay = SportsHistoryManager.getInstance(mContext,
                UserData.GetInstance(mContext).GetUserBaseInfo().id).getIsVoicePrompt();
        if (!isPlay) {
            // When prompts are off, nothing plays and the caller's list is emptied in place.
            preFactories.clear();
        } else {
            List<SoundFactory> mSoundFactories = preFactories;
            if (mSoundFactories != null && mSoundFactories.size() > 0) {
                // Every prompt reuses one sound.mp3 in that directory, and mergeSoundFile
                // overwrites it.
                String dstSoundFile = FilePathConstants.getZipPhotosPath(mContext) + File.separator + "sound.mp3";
                try {
                    mergeSoundFile(preFactories, dstSoundFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If merging fails, nothing plays and the previous player is left untouched.
                    return;
                }
                if (new File(dstSoundFile).exists()) {
                    try {
                        // The previous player is released before a new one is created, which cuts
                        // off any prompt still playing.
                        if (player != null) {
                            player.release();
                        }
                        // MediaPlayer.create returns null when it cannot prepare the file, and
                        // then nothing plays.
                        player = MediaPlayer.create(mContext, Uri.parse(dstSoundFile));
                        if (player != null) {
                            player.start(); // 开始播放
                            // Releases the finished player, and clears the field only if no newer
                            // player has replaced it since.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    arg0.release();
                                    if (TextToSpeecher.this.player == arg0) {
                                        TextToSpeecher.this.player = null;
                                    }
                                }
                            });
                            // Returning false makes MediaPlayer call the completion listener after
                            // an error, and that listener releases the player.
                            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    TextToSpeecher.this.player.reset();
                                    return false;
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 播放声音
     */
    public void playSound(SoundFactory sound) {
        // Uses the same voice-prompt check as playSequenceSound. When prompts are off, this
        // returns before touching the player.
        boolean isPlay = SportsHistoryManager.getInstance(mContext,
                UserData.GetInstance(mContext).GetUserBaseInfo().id).getIsVoicePrompt();
        if (!isPlay) {
            return;
        }

        if (sound == null) {
            return;
        } else {
            try {
                // A key missing from soundMap, for example before any load method has run, plays
                // nothing.
                if (soundMap.get(sound) == null) {
                    return;
                }
                // Plays the clip directly from its resource. The previous player is not released
                // here, unlike in playSequenceSound.
                player = MediaPlayer.create(mContext,
                        soundMap.get(sound));
            } catch (Exception e) {
            }
            if (player != null) {
                player.start(); // 开始播放
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        arg0.release();
                        if (TextToSpeecher.this.player == arg0) {
                            TextToSpeecher.this.player = null;
                        }
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        TextToSpeecher.this.player.reset();
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Stops without releasing the player. The next playSequenceSound releases it when it replaces
     * the field.
     */
    public void stopSound() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 合并音频
     */
    public void mergeSoundFile(List<SoundFactory> preFactories, String dst) throws IOException {
        // Removes any earlier output so the merged file holds only this list's clips.
        File file = new File(dst);
        if (file.exists()) {
            new File(dst).delete();
        }
        Vector<InputStream> v = new Vector<InputStream>();
        for (SoundFactory soundFactory : preFactories) {
            // Every key in the list needs an entry in soundMap. A null Integer would be unboxed to
            // an int and throw NullPointerException.
            v.add(mContext.getResources().openRawResource(soundMap.get(soundFactory)));
        }
        Enumeration<InputStream> en = v.elements();
        // SequenceInputStream reads each clip stream to its end in list order. Closing it also
        // closes the streams it has not finished.
        SequenceInputStream seq = new SequenceInputStream(en);
        FileOutputStream fos = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        // Copies the joined bytes in 1024-byte chunks until every stream is exhausted.
        while ((len = seq.read(buf)) != -1) {
            fos.write(buf, 0, len);
        }
        fos.close();
        seq.close();
    }
}
