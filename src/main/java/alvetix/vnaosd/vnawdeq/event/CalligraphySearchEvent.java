package alvetix.vnaosd.vnawdeq.event;

/** EventBus event: a new calligraphy search text for the search pages. */
public final class CalligraphySearchEvent {
    public final String text;

    public CalligraphySearchEvent(String text) {
        this.text = text;
    }
}
