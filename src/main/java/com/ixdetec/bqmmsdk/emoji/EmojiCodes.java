package com.ixdetec.bqmmsdk.emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * Code point table for the built-in emoji list. Each entry is either an Integer code point or an
 * int[] sequence for an emoji made of several code points.
 */
public class EmojiCodes {
    /**
     * Entries above U+FFFF, such as 0x1F604, become two chars (a surrogate pair), while 0x2615
     * becomes one.
     */
    private static Object[] CODE_POINTS = {
            0x1F604, // smile
            0x1F601, // grin
            0x1F602, // joy
            0x1F60C, // relieved
            0x1F607, // innocent
            0x1F609, // wink
            0x1F60A, // blush
            0x1F603, // smiley
            0x1F606, // laughing
            0x1F60D, // heart_eyes
            0x1F61A, // kissing_closed_eyes
            0x1F618, // kissing_heart
            0x1F61C, // stuck_out_tongue_winking_eye
            0x1F61D, // stuck_out_tongue_closed_eyes
            0x1F60B, // yum
            0x1F60E, // sunglasses
            0x1F60F, // smirk
            0x1F636, // no_mouth
            0x1F610, // neutral_face
            0x1F612, // unamused
            0x1F633, // flushed
            0x1F61E, // disappointed
            0x1F61F, // worried
            0x1F621, // rage
            0x1F614, // pensive
            0x1F623, // persevere
            0x1F616, // confounded
            0x1F601, // grin
            0x1F62E, // open_mouth
            0x1F631, // scream
            0x1F628, // fearful
            0x1F630, // cold_sweat
            0x1F62F, // hushed
            0x1F627, // anguished
            0x1F625, // disappointed_relieved
            0x1F62A, // sleepy
            0x1F613, // sweat
            0x1F62D, // sob
            0x1F623, // persevere
            0x1F637, // mask
            0x1F634, // sleeping
            0x1F480, // skull
            0x1F47D, // alien
            0x1F648, // see_no_evil
            0x1F649, // hear_no_evil
            0x1F64A, // speak_no_evil
            0x1F412, // monkey
            0x1F44F, // clap
            0x1F44D, // thumbsup
            0x1F44E, // thumbsdown
            0x1F44A, // punch
            0x1F44C, // ok_hand
            0x1F4AA, // muscle
            0x1F64F, // pray
            0x1F647, // bow
            0x1F645, // no_good
            0x1F46F, // dancers
            0x1F485, // nail_care
            0x1F444, // lips
            0x1F484, // lipstick
            0x1F440, // eyes
            0x1F49D, // gift_heart
            0x1F4B0, // moneybag
            0x1F382, // birthday
            0x1F37B, // beers
            0x1F368, // ice_cream
            0x2615,  // coffee
            0x1F4A9, // poop
            0x1F47B, // ghost
            0x2764,  // heart
            0x1F494, // broken_heart
            0x1F48E, // gem
            0x1F451, // crown
            0x1F4A3, // bomb
            0x1F4A2, // anger
            0x1F4A6, // sweat_drops
            0x1F4A8, // dash
            0x1F506, // high_brightness
            0x1F3B5, // musical_note
            0x1F48A  // pill
    };

    /**
     * Replaces the table for later buildEmojiList calls. The array is stored as given, not copied.
     */
    public static void setCodePoints(Object[] codePoints) {
        CODE_POINTS = codePoints;
    }
    /**
     * Any element that is neither an Integer nor an int[] maps to an empty string.
     */
    private static String codePointToString(Object o) {
        if (o instanceof Integer) {
            Integer i = (Integer) o;
            // Character.toChars throws IllegalArgumentException for a value that is not a valid
            // code point.
            return new String(Character.toChars(i));
        } else if (o instanceof int[]) {
            int[] sequence = (int[]) o;
            // The chars of each code point are collected first so the total length is known. For
            // example, {0x1F44D, 0x2764} gives 2 + 1 = 3 chars.
            char[][] sequenceChars = new char[sequence.length][];
            int length = 0;
            for (int j = 0; j < sequence.length; j++) {
                char[] chars = Character.toChars(sequence[j]);
                sequenceChars[j] = chars;
                length += chars.length;
            }
            char[] joined = new char[length];
            int newIndex = 0;
            for (char[] chars : sequenceChars) {
                for (char chr : chars) {
                    joined[newIndex] = chr;
                    newIndex += 1;
                }
            }
            return new String(joined);
        }
        return "";
    }

    /**
     * Builds one Emoji per table entry in table order, so a repeated code point yields a repeated
     * emoji.
     */
    static List<Emoji> buildEmojiList() {
        List<Emoji> emojiList = new ArrayList<>();
        for (Object o : CODE_POINTS) {
            Emoji emo = new Emoji();
            emo.setEmoCode(codePointToString(o));
            emojiList.add(emo);
        }

        return emojiList;
    }
}
