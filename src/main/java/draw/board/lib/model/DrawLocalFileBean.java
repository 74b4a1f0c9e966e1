package draw.board.lib.model;

/**
 * A local drawing file, as LocalFileHolder takes it. Nothing reads its contents.
 */
public class DrawLocalFileBean {
}
