// Stand-in for the liveness SDK's native face detector and its check server: it has no face model,
// so it finds no face in any frame and never passes an action. The action sequence is drawn at
// random (straight ahead, then two different actions), as the check server would hand it out.
package com.netease.nis.alivedetected;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class FaceDetector {
    static final int PASSED = 1;
    static final int WAITING = 0;
    static final int NO_FACE = -1;
    private final SecureRandom random = new SecureRandom();

    boolean init(int sensitivity) {
        return sensitivity >= 0;
    }

    ActionType[] actionSequence() {
        List<ActionType> pool = new ArrayList<>(Arrays.asList(ActionType.ACTION_TURN_HEAD_TO_RIGHT,
                ActionType.ACTION_TURN_HEAD_TO_LEFT, ActionType.ACTION_OPEN_MOUTH, ActionType.ACTION_BLINK_EYES));
        Collections.shuffle(pool, random);
        return new ActionType[]{ActionType.ACTION_STRAIGHT_AHEAD, pool.get(0), pool.get(1)};
    }

    int detect(byte[] frame, int width, int height, int format, ActionType expected) {
        return NO_FACE;
    }

    static String message(int code) {
        return "未检测到人脸";
    }

    String token() {
        return "";
    }
}
