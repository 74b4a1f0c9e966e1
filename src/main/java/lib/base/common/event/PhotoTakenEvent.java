package lib.base.common.event;

/** Posted on EventBus when the camera has saved a picture. */
public class PhotoTakenEvent {
}
