/*
 * Built from a local file bean; instances carry no fields of their own.
 */
package draw.board.lib.model;

public class LocalFileHolder {
	public LocalFileHolder(DrawLocalFileBean localFileBean) {
	}
}
