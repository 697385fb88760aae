/*
 * Checked exception carrying an optional detail message.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaException extends Exception {
	/**
	 * Pins the serialized form's version id so it stays stable across recompiles.
	 */
	private static final long serialVersionUID = 7234796519009099506L;
	public IjkMediaException() {
		super();
	}

	public IjkMediaException(String detailMessage) {
		super(detailMessage);
	}
}
