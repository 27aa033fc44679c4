// Stand-in for FlashAnimationToMobile's FlashDataParser types (source-only renderer, not served): FlashViewEvent,
// FlashViewEventData and IFlashViewEventCallback.
package com.flashanimation.view;

public class FlashDataParser {
    public enum FlashViewEvent {
        START, FRAME, ONELOOPEND, STOP, MARK
    }

    public static class FlashViewEventData {
        public final String animName;
        public final int loopIndex;

        public FlashViewEventData(String animName, int loopIndex) {
            this.animName = animName;
            this.loopIndex = loopIndex;
        }
    }

    public interface IFlashViewEventCallback {
        void onEvent(FlashViewEvent event, FlashViewEventData data);
    }
}
