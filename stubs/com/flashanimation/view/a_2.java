// Stand-in for FlashAnimationToMobile's FlashDataParser types (shrunk com.flashanimation.view.a_2; the code names
// them only so): i is FlashViewEvent, j FlashViewEventData, k IFlashViewEventCallback (a(..) is onEvent).
package com.flashanimation.view;

public class a_2 {
    public enum i {
        START, FRAME, ONELOOPEND, STOP, MARK
    }

    public static class j {
        public final String animName;
        public final int loopIndex;

        public j(String animName, int loopIndex) {
            this.animName = animName;
            this.loopIndex = loopIndex;
        }
    }

    public interface k {
        void a(i event, j data);
    }
}
