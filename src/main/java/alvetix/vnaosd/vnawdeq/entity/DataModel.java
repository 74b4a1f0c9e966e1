package alvetix.vnaosd.vnawdeq.entity;

import java.io.Serializable;

/** One search item: picture, title, description and content (HTML text, or the full picture for image items). */
public class DataModel implements Serializable {
    public String img;
    public String title;
    public String des;
    public String content;
}
