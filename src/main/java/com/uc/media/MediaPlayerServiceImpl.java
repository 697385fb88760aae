/*
 * Implements the remote media-player service. Each incoming call becomes a Message carrying the
 * player id in arg1 and is posted to one worker HandlerThread, where MessageHandler creates,
 * drives and releases MediaPlayer objects kept by id. Player events come back through
 * PlayerListener, which forwards them to the registered MediaPlayerServiceListener and tracks
 * which players count as playing. While that set is non-empty, a second HandlerThread reports each
 * player's position every 250 ms. init must run before any request, and onUnbind releases every
 * player and stops both threads.
 */
package com.uc.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;

import com.uc.media.annotation.KeepForRuntime;
import com.uc.media.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class MediaPlayerServiceImpl extends MediaPlayerService.Stub {

	/**
	 * Shared log for caught exceptions; callers log instead of rethrowing, so one failing player
	 * or callback does not end the worker or timer thread's loop.
	 */
	private static void logError(final String func, final Exception e) {
		Logger2.error("ucmedia", "MPSI -- " + func + ", " + e);
	}
	
	private Context context;
	private MediaPlayerListener2 listener;
	private HandlerThread workerThread;
	/**
	 * Created in init on workerThread's looper; every request method posts through it, so player
	 * operations run one at a time on that thread.
	 */
	private MessageHandler handler;
	/**
	 * Runs player operations on the worker thread, dispatching on message.what with the player id
	 * in arg1. It holds the service weakly, so queued messages do not keep it alive and are
	 * ignored once it has been collected.
	 */
	static final class MessageHandler extends Handler {

		private WeakReference<MediaPlayerServiceImpl> impl;

		MessageHandler(final MediaPlayerServiceImpl impl, final Looper looper) {
			super(looper);
			this.impl = new WeakReference<MediaPlayerServiceImpl>(impl);
		}

		@Override
		public final void handleMessage(final Message message) {
			final MediaPlayerServiceImpl impl = this.impl.get();
			if (impl == null) {
				return;
			}
			final int id = message.arg1;
			MediaPlayer player = impl.players.get(id);
			// only the create and release-all messages may target a player that does not exist yet
			if (player == null && message.what != 0 && message.what != 11) {
				return;
			}
			switch (message.what) {
			case 0: // create player
				MediaPlayerParams params = (MediaPlayerParams) message.obj;
				// The params are marked attached before the factory sees them, and the player is
				// stored under params.id, which later messages must carry in arg1.
				params.attached = true;
				player = MediaPlayerFactoryManager.createMediaPlayer(impl.context, params, impl.settings);
				impl.players.append(params.id, player);
				// Every player gets the same PlayerListener, which is how its events reach
				// callback and the playing set.
				player.addListener(impl.listener);
				Logger2.info("ucmedia", "MPSI -- create " + player);
				break;
			case 1: // set data source
				DataSource dataSource = (DataSource) message.obj;
				// A failing data source is only logged; the caller returned as soon as the message
				// was queued and is not told.
				try {
					player.setDataSource(impl.context, dataSource);	
				} catch (Exception e) {
					logError("setDatasource", e);
				}
				
				break;
			case 2: // start
				Logger2.info("ucmedia", "MPSI -- start");
				player.start();
				break;
			case 5: // pause
				Logger2.info("ucmedia", "MPSI -- pause");
				player.pause();
				break;
			case 7: // release
				// Removes by the player's own id rather than arg1. It also drops the player from
				// the playing set, which cancels the position timer if the set becomes empty, and
				// detaches the shared listener before release.
				impl.players.remove(player.getId());
				impl.removePlayingMediaPlayer(player);
				player.removeListener(impl.listener);
				player.release();
				break;
			case 6: // seek
				long time = (Long) message.obj;
				Logger2.info("ucmedia", "MPSI -- seekTo " + time);
				player.seekTo(time);
				// Seeking takes the player out of the playing set; onSeekComplete adds it back and
				// restarts position reports.
				impl.removePlayingMediaPlayer(player);
				break;
			case 8: // reset
				player.reset();
				break;
			case 3: // prepare
				Logger2.info("ucmedia", "MPSI -- prepareAsync");
				player.prepareAsync();
				break;
			case 4: // set surface, caller waits
				Surface surface = (Surface) message.obj;
				player.setSurface(surface);
				Logger2.info("ucmedia", "MPSI -- setSurface finished -- " + surface);
				break;
			case 9: // set volume
				float[] volumes = (float[]) message.obj;
				player.setVolume(volumes[0], volumes[1]);
				break;
			case 11: // release all
				// Releases every player and quits both threads, whose loopers then drop any
				// messages still queued.
				impl.releaseAll();
				break;
			case 12: // invoke
				Object[] args = (Object[]) message.obj;
				Logger2.info("ucmedia", "MPSI -- invoke " + args[0]);
				player.invoke((String) args[0], (Integer) args[1], (Integer) args[2], args[3]);
				break;
			case 13: // is playing, caller waits
				// ret is the caller's array, so writing 1 or 0 into slot 0 is how getState
				// receives the answer after being notified.
				Integer[] ret = (Integer[]) message.obj;
				ret[0] = player.isPlaying() ? 1 : 0;
				Logger2.info("ucmedia", "MPSI -- isPlaying " + ret[0]);
				break;
			default:
				break;
			}
			// wake the caller blocked in sendMessageSync
			if (message.what == 4 ||
				message.what == 13) {
				// The sender holds this monitor from sending until wait releases it, so this
				// notify cannot run before the caller is waiting. If no player matched arg1, the
				// method returned earlier and the caller simply waits out its timeout.
				synchronized (MediaPlayerServiceImpl.class) {
					MediaPlayerServiceImpl.class.notify();
				}
			}
		}
	}
	
	private Settings settings;
	private HandlerThread timerThread;
	private TimerHandler timerHandler;
	/**
	 * Runs on timerThread and handles only message 10, the periodic position report, holding the
	 * service weakly like MessageHandler.
	 */
	static final class TimerHandler extends Handler {

		private WeakReference<MediaPlayerServiceImpl> impl;

		TimerHandler(MediaPlayerServiceImpl impl, Looper looper) {
			super(looper);
			this.impl = new WeakReference<MediaPlayerServiceImpl>(impl);
		}

		@Override
		public final void handleMessage(Message message) {
			MediaPlayerServiceImpl impl = this.impl.get();
			if (impl == null) {
				return;
			}
			// periodic position report for playing players
			if (message.what == 10) {
				// positions is refilled as a snapshot on each tick. The lock is held only while
				// reading playingPlayers, and the callbacks run outside it so a slow listener does
				// not hold up threads that add or remove players.
				impl.positions.clear();
				synchronized (impl.lock) {
					for (final MediaPlayer player : impl.playingPlayers) {
						impl.positions.append(player.getId(), player.getPosition());
					}
				}
				for (int i = 0; i < impl.positions.size(); i++) {
					int key = impl.positions.keyAt(i);
					int value = impl.positions.valueAt(i);
					// callback is re-read for each entry, and each failure is logged without
					// stopping the loop.
					MediaPlayerServiceListener callback = impl.callback;
					if (callback != null) {
						try {
							callback.onInfo(key, 
									"onCurrentPositionChanged", value, 0, new ParcelableObject());
						} catch (Exception e) {
							logError("onCurrentPositionChanged", e);
						}
					}
				}
				// The report reschedules itself 250 ms later only if the snapshot was non-empty,
				// so with no playing players the chain stops until one is added.
				// sendMessageDelayed retargets the message to timerHandler even though it was
				// obtained from handler. Example: with two players playing,
				// onCurrentPositionChanged fires twice about every 250 ms.
				if (impl.timerHandler != null) {
					impl.timerHandler.removeMessages(10);	
					if (impl.positions.size() > 0) {
						impl.timerHandler.sendMessageDelayed(impl.handler.obtainMessage(10), 250);
					}
				}
			}
		}
		
	}
	
	/**
	 * Players counted as playing, guarded by lock. They are added on onCompletion and
	 * onSeekComplete and removed on pause, stop, error, seek and release, and the set's size
	 * decides whether the position timer runs.
	 */
	private Set<MediaPlayer> playingPlayers;
	/**
	 * Removing a player that is not in the set is harmless; whenever the set ends up empty, any
	 * pending report is cancelled, outside the lock.
	 */
	private synchronized void removePlayingMediaPlayer(final MediaPlayer player) {
		boolean send = false;
		synchronized (lock) {
			playingPlayers.remove(player);
			if (playingPlayers.size() == 0 && timerHandler != null) {
				send = true;
			}
		}
		Logger2.info("ucmedia", "MPSI -- removePlayingMediaPlayer"
				+ ", remove: " + send + " size: " + playingPlayers.size());
		if (send) {
			timerHandler.removeMessages(10);
		}
	}

	/**
	 * Single listener attached to every player. It turns player events into
	 * MediaPlayerServiceListener calls keyed by the player's id and logs any exception they throw.
	 * The mapping is by position, not name: onCompletion reports onStarted, and onPause reports
	 * onCompletion.
	 */
	final class PlayerListener implements MediaPlayerListener2 {
		@Override
		public final void onDataSourceSet(MediaPlayer mp, DataSource dataSource) {
			Logger2.info("ucmedia", "MPSI -- onDataSourceChanged");
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					callback.onDataSourceSet(mp.getId(), new MediaPlayerDataSourceWrapper(dataSource));
				} catch (Exception e) {
					logError("onDataSourceChanged", e);
				}
			}
		}
		
		@Override
		public final void onCompletion(final MediaPlayer mp) {
			Logger2.info("ucmedia", "MPSI -- onPlay");
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					callback.onStarted(mp.getId());
				} catch (Exception e) {
					logError("onPlay", e);
				}
			}
			// The timer thread is created lazily, the first time a player is added.
			if (timerHandler == null) {
				timerThread = new HandlerThread("MPSI" + 0);
				timerThread.start();
				timerHandler = new TimerHandler(MediaPlayerServiceImpl.this, timerThread.getLooper());
			}
			boolean send = false;
			synchronized (lock) {
				playingPlayers.add(mp);
				// Only the change from 0 to 1 players schedules the first report; later additions
				// rely on the running 250 ms chain. Re-adding a player already in the set leaves
				// the size unchanged and schedules nothing.
				if (timerHandler != null && playingPlayers.size() == 1) {
					send = true;
				}
			}
			Logger2.info("ucmedia", "MPSI -- addPlayingMediaPlayer send: " + send 
					+ " size: " + playingPlayers.size());
			if (send) {
				timerHandler.sendMessageDelayed(handler.obtainMessage(10), 250);
			}
		}
		
		@Override
		public final void onPrepared(MediaPlayer mp) {
			Logger2.info("ucmedia", "MPSI -- onPrepared, id: " + mp.getId());
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					// The three values after the id are duration, video height and buffered
					// percent.
					callback.onPrepared(mp.getId(), mp.getDuration(), mp.getVideoHeight(), mp.getBufferedPercent());
				} catch (Exception e) {
					Logger2.error("ucmedia", "MPSI -- onPrepared exception: " + e);
				}
			}
		}
		
		@Override
		public final void onSeekComplete(MediaPlayer mp) {
			Logger2.info("ucmedia", "MPSI -- onSeekComplete");
			// Same add-and-start-timer steps as onCompletion but with no client callback, so
			// position reports resume after a seek.
			if (timerHandler == null) {
				timerThread = new HandlerThread("MPSI" + 0);
				timerThread.start();
				timerHandler = new TimerHandler(MediaPlayerServiceImpl.this, timerThread.getLooper());
			}
			boolean send = false;
			synchronized (lock) {
				playingPlayers.add(mp);
				if (timerHandler != null && playingPlayers.size() == 1) {
					send = true;
				}
			}
			Logger2.info("ucmedia", "MPSI -- addPlayingMediaPlayer send: " + send 
					+ " size: " + playingPlayers.size());
			if (send) {
				timerHandler.sendMessageDelayed(handler.obtainMessage(10), 250);
			}
		}
		
		@Override
		public final void onPause(MediaPlayer mp) {
			Logger2.info("ucmedia", "MPSI -- onPause");
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					// Reported to the client as onCompletion, then the player stops counting as
					// playing.
					callback.onCompletion(mp.getId());
				} catch (Exception e) {
					logError("onPause", e);
				}
			}
			removePlayingMediaPlayer(mp);
		}
		
		@Override
		public final void onStop(MediaPlayer mp) {
			Logger2.info("ucmedia", "MPSI -- onCompletion");
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					callback.onStopped(mp.getId());
				} catch (Exception e) {
					logError("onCompletion", e);
				}
			}
			removePlayingMediaPlayer(mp);
		}
		
		@Override
		public final void onBufferingUpdate(MediaPlayer mp, int percent) {
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					callback.onBufferingUpdate(mp.getId(), percent);
				} catch (Exception e) {
					logError("onBufferingUpdate", e);
				}
			}
		}
		
		@Override
		public final void onInfo(MediaPlayer mp, String msgID,
				int param1, int param2, Object msg) {
			if (!msgID.equals("onConsumedFlow"))
				Logger2.info("ucmedia", "MPSI -- onMessage, msgID: " + msgID);

			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					// Only events without a payload are forwarded, wrapped with msgID as the
					// method name. A non-null msg is logged and dropped, because ParcelableObject
					// throws when writing a non-null value for any method but setPlaybackRate.
					if (msg == null) 
						callback.onInfo(mp.getId(), msgID, param1, param2, new ParcelableObject(msgID, msg));
					else 
						Logger2.error("ucmedia", "===== not support onMessage ==== " + msg);
					
				} catch (Exception e) {
					logError("onMessage", e);
				}
			}
			
		}
		
		@Override
		public final boolean onError(MediaPlayer mp, int what, int extra) {
			Logger2.info("ucmedia", "MPSI -- onError "+ what + " extra: " + extra);
			// Stops position reports for this player and returns false; errors are not forwarded
			// to the client.
			removePlayingMediaPlayer(mp);
			return false;
		}
		
		@Override
		public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Logger2.info("ucmedia", "MPSI -- onVideoSizeChanged, width: " + width + " , height: " + height);
			MediaPlayerServiceListener callback = MediaPlayerServiceImpl.this.callback;
			if (callback != null) {
				try {
					callback.onVideoSizeChanged(mp.getId(), width, height);
				} catch (Exception e) {
					Logger2.error("ucmedia", "MPSI -- onVideoSizeChanged exception: " + e);
				}
			}
		}
	}

	/**
	 * Players by id, changed only on the worker thread by the create, release and release-all
	 * messages.
	 */
	private SparseArray<MediaPlayer> players;
	private Object lock = new Object();
	/**
	 * Scratch map refilled on every tick and used only on the timer thread.
	 */
	private SparseArray<Integer> positions;
	/**
	 * Client listener from setListener; it may be null, so every use copies it to a local and
	 * checks it first.
	 */
	MediaPlayerServiceListener callback;
	/**
	 * Set in onUnbind and cleared under the class monitor, with a notifyAll, once releaseAll
	 * finishes.
	 */
	boolean unbinding;
	
	public MediaPlayerServiceImpl() {
		players = new SparseArray<MediaPlayer>();
		playingPlayers = new HashSet<MediaPlayer>();
		positions = new SparseArray<Integer>();
		settings = new SettingsImpl(this);
	}

	@Override
	public final void setParams(final MediaPlayerParamsWrapper wrapper ) throws RemoteException {
		MediaPlayerParams params = wrapper.params;
		Message message = handler.obtainMessage(0, params.id, 0, params);
		message.sendToTarget();
	}
	
	@Override
	public final void setDataSource(int id, MediaPlayerDataSourceWrapper wrapper) throws RemoteException {
		Message message = handler.obtainMessage(1, id, 0, wrapper.dataSource);
		message.sendToTarget();
	}
	
	@Override
	public final void start2() {
		Logger2.info("ucmedia", "MPSI -- onActivityPaused");
		ForegroundMonitor monitor = ForegroundMonitor.getInstance();
		if (!monitor.paused) {
			monitor.paused = true;
			monitor.notifyStateChanged();
		}
	}

	@Override
	public final void stop() {
		Logger2.info("ucmedia", "MPSI -- onActivityResumed");
		ForegroundMonitor monitor = ForegroundMonitor.getInstance();
		if (monitor.paused) {
			monitor.paused = false;
			monitor.notifyStateChanged();
		}
	}
	
	@KeepForRuntime
	public void init(final Context context) {
		this.context = context;
		listener = new PlayerListener();
		workerThread = new HandlerThread("MPSI");
		workerThread.start();
		handler = new MessageHandler(this, workerThread.getLooper());
	}
	
	@Override
	public final ParcelableObject sendRequest(int key, String method, int arg1, int arg2, ParcelableObject params) {
		handler.obtainMessage(12, key, 0, new Object[] {
				method, arg1, arg2, params.value 
		}).sendToTarget();
		return new ParcelableObject();
	}

	/**
	 * Posts the message and blocks the calling thread for up to timeout ms until the worker
	 * notifies the class monitor. Sending inside the synchronized block ensures the worker cannot
	 * reach its notify before wait has released the monitor. An interrupt is only logged.
	 */
	private static void sendMessageSync(final Message message, final long timeout) {
		synchronized (MediaPlayerServiceImpl.class) {
			message.sendToTarget();
			try {
				MediaPlayerServiceImpl.class.wait(timeout);
			} catch (InterruptedException e) {
				logError("sendMessageSync " + message.what, e);
			}
		}
	}
	
	@Override
	public final int getState(int key) {
		// -1 stays the result if the worker does not answer within 2000 ms, for example when no
		// player has this key; otherwise the result is 1 if playing and 0 if not.
		final Integer[] ret = new Integer[] { -1 };
		Message msg = handler.obtainMessage(13, key, 0, ret);
		sendMessageSync(msg, 2000);
		Logger2.info("ucmedia", "MPSI --  isPlaying return " + ret[0]);
		return ret[0];
	}

	@KeepForRuntime
	public void onUnbind() {
		// The value handed to SuicideRunnable is (players + 1) capped at 3, times 1000: no players
		// give 1000, two give 3000, and ten still give 3000. Release-all is then queued behind any
		// messages already pending on the worker thread.
		unbinding = true;
		int size = players.size() + 1;
		if (size > 3) {
			size = 3;
		}
		SuicideRunnable suicide = new SuicideRunnable(this, size * 1000);
		final Thread thread = new Thread(suicide);
		thread.start();
		handler.sendEmptyMessage(11);
	}

	/**
	 * Runs on the worker thread. It releases each player without touching the playing set or
	 * sending callbacks, then quits both threads.
	 */
	private void releaseAll() {
		final SparseArray<MediaPlayer> players = this.players;
		for (int i = 0; i < players.size(); i++) {
			MediaPlayer mp = players.get(players.keyAt(i));
			mp.removeListener(listener);
			mp.release();
		}
		players.clear();
		if (workerThread != null) {
			workerThread.quit();
		}
		if (timerThread != null) {
			timerThread.quit();
		}
		synchronized (MediaPlayerServiceImpl.class) {
			unbinding = false;
			// notifyAll on the monitor that sendMessageSync waits on also wakes any caller still
			// blocked there.
			MediaPlayerServiceImpl.class.notifyAll();
		}
	}

	@Override
	public final void setSurface(int id, SurfaceWrapper wrapper) {
		Surface surface = wrapper.surface;
		Logger2.info("ucmedia", "MPSI -- setSurface started -- " + surface);
		Message msg = handler.obtainMessage(4, id, 0, surface);
		// A null surface gets a shorter 500 ms wait instead of 2000 ms.
		long timeout = surface == null ? 500 : 2000;
		sendMessageSync(msg, timeout);
	}

	@Override
	public void prepare(int id) {
		Message msg = handler.obtainMessage(3, id, 0, null);
		msg.sendToTarget();
	}
	
	@Override
	public void setTrack(int id) {
		// Queues message 2, which calls start on the player.
		Message msg = handler.obtainMessage(2, id, 0, null);
		msg.sendToTarget();
	}
	
	@Override
	public void release(int id) {
		Message msg = handler.obtainMessage(7, id, 0, null);
		msg.sendToTarget();
	}
	
	@Override
	public void seekTo(int id, long time) {
		// time is boxed to Long to fit Message.obj, and case 6 unboxes it.
		Message msg = handler.obtainMessage(6, id, 0, (Long)time);
		msg.sendToTarget();
	}
	
	@Override
	public void pause(int id) {
		Message msg = handler.obtainMessage(5, id, 0, null);
		msg.sendToTarget();	
	}
		
	@Override
	public void setVolume(int id, float left, float right) {
		Message msg = handler.obtainMessage(9, id, 0, new float[] { left, right});
		msg.sendToTarget();
	}
	
	@Override
	public void setLooping(int id) {
		// Queues message 8, which calls reset on the player.
		Message msg = handler.obtainMessage(8, id, 0, null);
		msg.sendToTarget();
	}

	@Override
	public void setListener(MediaPlayerServiceListener listener) {
		callback = listener;
	}

}
