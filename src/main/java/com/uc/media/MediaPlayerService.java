/*
 * Defines a cross-process media player contract carried over Android Binder. Callers get an
 * implementation through Stub.asInterface, which returns the local object when the service lives
 * in the same process and otherwise a Proxy around the remote binder. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends it under a fixed transaction code, and
 * reads back a status and any result. On the service side, Stub.onTransact reads the same fields
 * in the same order and calls the abstract method that a concrete service implements. Codes and
 * field order in Proxy and onTransact must stay in step, since no field is tagged by name.
 */
package com.uc.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Most methods take an int id that picks which player the call targets; stop and start2 take no
 * argument at all.
 */
public abstract interface MediaPlayerService extends IInterface
{
	  /**
	   * Sent as transaction 1; the listener travels as its binder, and a null listener is sent as
	   * a null binder so the service receives null.
	   */
	  public abstract void setListener(MediaPlayerServiceListener listener)
	    throws RemoteException;

	  public abstract void setLooping(int id)
	    throws RemoteException;

	  public abstract void pause(int id)
	    throws RemoteException;

	  public abstract void prepare(int id)
	    throws RemoteException;

	  public abstract void release(int id)
	    throws RemoteException;

	  /**
	   * Transaction 15; besides sendRequest, the only method that returns data, read back as one
	   * int after the status.
	   */
	  public abstract int getState(int id)
	    throws RemoteException;

	  /**
	   * Transaction 2; params may be null, which is sent as a lone 0 presence flag.
	   */
	  public abstract void setParams(MediaPlayerParamsWrapper params)
	    throws RemoteException;

	  public abstract void stop()
	    throws RemoteException;

	  public abstract void setTrack(int trackId)
	    throws RemoteException;

	  public abstract void setSurface(int id, SurfaceWrapper surface)
	    throws RemoteException;

	  public abstract void seekTo(int id, long position)
	    throws RemoteException;

	  public abstract void setVolume(int id,float left,float right)
	    throws RemoteException;

	  public abstract void setDataSource(int id, MediaPlayerDataSourceWrapper dataSource)
	    throws RemoteException;

	  public abstract void start2()
	    throws RemoteException;

	  /**
	   * Transaction 14, a generic call: the player id, method string, two ints and optional args
	   * are passed through as given, and the returned object may be null.
	   */
	  public abstract ParcelableObject sendRequest(int player_id, String method, int what, int extra, ParcelableObject args)throws RemoteException;

	  /**
	   * Base class for the service side: a concrete service extends it, implements the abstract
	   * methods and hands itself out as an IBinder, and incoming calls are decoded in onTransact.
	   */
	  public static abstract class Stub extends Binder
	    implements MediaPlayerService
	  {
	    public Stub()
	    {
	      // Registers this object under the descriptor so queryLocalInterface on the same binder
	      // returns it, which is what lets asInterface skip the Proxy within one process.
	      attachInterface(this, "com.uc.media.IMediaPlayerService");
	    }

	    public static MediaPlayerService asInterface(IBinder binder)
	    {
	      // A null binder gives a null service rather than a Proxy around nothing.
	      if (binder == null)
	        return null;
	      IInterface iin = binder.queryLocalInterface("com.uc.media.IMediaPlayerService");
	      // A local match means the service object lives in this process, so it is returned as is
	      // and calls run directly without parcels; any other binder, including one whose local
	      // interface is of another type, is wrapped in a Proxy.
	      if ((iin != null) && ((iin instanceof MediaPlayerService)))
	        return (MediaPlayerService)iin;
	      return new Proxy(binder);
	    }

	    @Override
	    public IBinder asBinder()
	    {
	      return this;
	    }

	    /**
	     * Runs on the service side for each incoming call and returns true once a known code is
	     * handled. Each case checks the interface token, reads arguments in exactly the order the
	     * matching Proxy method wrote them, calls the implementation, and writes the success
	     * status before any result.
	     */
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	      throws RemoteException
	    {
	      MediaPlayerParamsWrapper params = null;
	      switch (code)
	      {
	      default:

	        // Codes not listed here are passed to Binder so its own built-in handling still
	        // applies.
	        return super.onTransact(code, data, reply, flags);
	      case 1:
	        // enforceInterface throws SecurityException if the token the caller wrote does not
	        // match this descriptor, so a mismatched client fails before any argument is read.
	        data.enforceInterface("com.uc.media.IMediaPlayerService");
	        IBinder binder = data.readStrongBinder();
	        MediaPlayerServiceListener listener = null;
	        // A null binder leaves listener null; a binder from this process is used directly,
	        // otherwise it is wrapped in the listener's proxy class so callbacks travel back over
	        // Binder.
	        if (binder != null)
	        {
	          IInterface iin = binder.queryLocalInterface("com.uc.media.IMediaPlayerServiceListener");
	          if ((iin != null) && ((iin instanceof MediaPlayerServiceListener)))
	            listener = (MediaPlayerServiceListener)iin;
	          else
	            listener = new MediaPlayerServiceListener.ServiceListenerStub.ServiceListenerProxy(binder);
	        }
	        setListener(listener);
	        reply.writeNoException();
	        return true;
	      case 2:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          // A 0 presence flag means the caller passed null; only a nonzero flag is followed by
	          // the parcelled object, so reading it without the check would misread the stream.
	          if (0 != data.readInt())
	            params = MediaPlayerParamsWrapper.CREATOR.createFromParcel(data);
	          setParams(params);
	          reply.writeNoException();
	          return true;
	      case 12:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          start2();
	          reply.writeNoException();
	          return true;
	      case 3:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          setTrack(data.readInt());
	          reply.writeNoException();
	          return true;
	      case 4:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          setLooping(data.readInt());
	          reply.writeNoException();
	          return true;
	      case 5:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          pause(data.readInt());
	          reply.writeNoException();
	          return true;
	      case 6:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          int surfaceId = data.readInt();
	          SurfaceWrapper surface = null;
	          // Same presence flag scheme, read after the id because the Proxy writes the id
	          // first.
	          if (0 != data.readInt())
	            surface = SurfaceWrapper.CREATOR.createFromParcel(data);
	          setSurface(surfaceId,surface);
	          reply.writeNoException();
	          return true;
	      case 7:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          // Java evaluates arguments left to right, so the int is read before the long,
	          // matching the Proxy's write order: seekTo(3, 5000L) arrives as id 3 and position
	          // 5000.
	          seekTo(data.readInt(), data.readLong());
	          reply.writeNoException();
	          return true;
	      case 8:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          // The left volume is read before the right for the same reason; swapping the reads
	          // would swap the channels.
	          setVolume(data.readInt(), data.readFloat(), data.readFloat());
	          reply.writeNoException();
	          return true;
	      case 9:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          prepare(data.readInt());
	          reply.writeNoException();
	          return true;
	      case 10:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          release(data.readInt());
	          reply.writeNoException();
	          return true;
	      case 11:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          int sourceId = data.readInt();
	          MediaPlayerDataSourceWrapper dataSource = null;
	          if (0 != data.readInt())
	        	  dataSource = MediaPlayerDataSourceWrapper.CREATOR.createFromParcel(data);
	          setDataSource(sourceId, dataSource);
	          reply.writeNoException();
	          return true;
	      case 13:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          stop();
	          reply.writeNoException();
	          return true;
	      case 14:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          int playerId = data.readInt();
	          String method = data.readString();          
	          int what = data.readInt();          
	          int extra = data.readInt();
	          ParcelableObject args = null;
	          if (0 != data.readInt())
	            args = ParcelableObject.CREATOR.createFromParcel(data);
	          // The status is written before the result because the Proxy calls readException
	          // before readInt.
	          ParcelableObject result = sendRequest(playerId,method,what,extra,args);
	          reply.writeNoException();
	          // A null result is sent as a single 0; otherwise 1 followed by the object, written
	          // with the return-value flag (1) rather than the 0 the Proxy uses for arguments.
	          if (result != null){
	            reply.writeInt(1);
	            result.writeToParcel(reply, 1);
	          }else{
	            reply.writeInt(0);
	          }
	          return true;
	      case 15:
	          data.enforceInterface("com.uc.media.IMediaPlayerService");
	          int state = getState(data.readInt());
	          reply.writeNoException();
	          // The state int follows the status, the order in which Proxy.getState reads them.
	          reply.writeInt(state);
	        return true;
	      // This code leaves the switch and gets the descriptor string as its reply, so a caller
	      // can ask which interface the binder implements.
	      case 1598968902:
	      }
	      reply.writeString("com.uc.media.IMediaPlayerService");
	      return true;
	    }

	    /**
	     * Client-side implementation used when the service is in another process; its only state
	     * is the remote binder, so each call is independent of the others.
	     */
	    static final class Proxy
	      implements MediaPlayerService
	    {
	      /**
	       * Binder of the remote Stub; every call is a transact on it, and asBinder returns it so
	       * that handing this Proxy to another process hands over the remote binder.
	       */
	      private IBinder mRemote;

	      Proxy(IBinder remote)
	      {
	        this.mRemote = remote;
	      }

	      @Override
	      public final IBinder asBinder()
	      {
	        return this.mRemote;
	      }

	      @Override
	      public final void setListener(MediaPlayerServiceListener listener) throws RemoteException
	      {
	        // Both parcels come from a shared pool; the finally block recycles them on every path,
	        // including when transact or readException throws.
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          IBinder binder = null;
	          if (listener != null)
	            binder = listener.asBinder();
	          // Writes a null binder when no listener is given, which case 1 turns back into a
	          // null listener.
	          data.writeStrongBinder(binder);
	          // Flags 0 make the call synchronous: transact blocks until the service has run
	          // onTransact and filled reply.
	          this.mRemote.transact(1, data, reply, 0);
	          // Rethrows an exception the service wrote into the reply in place of the success
	          // status; otherwise it consumes that status so any result can be read next.
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setParams(MediaPlayerParamsWrapper params) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          // Presence flag 1 followed by the object, or 0 alone, matching how case 2 reads it.
	          if (params != null)
	          {
	            data.writeInt(1);
	            params.writeToParcel(data, 0);
	          }
	          else
	          {
	        	  data.writeInt(0);
	          }
	          this.mRemote.transact(2, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setTrack(int id) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          // Code 3 must match the case in onTransact that calls setTrack; with mismatched
	          // codes these bytes would run a different method.
	          this.mRemote.transact(3, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setLooping(int id) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          this.mRemote.transact(4, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void pause(int id) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          this.mRemote.transact(5, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setSurface(int id, SurfaceWrapper surface) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          // The id goes before the presence flag; case 6 reads them in the same order.
	          data.writeInt(id);
	          if (surface != null)
	          {
	            data.writeInt(1);
	            surface.writeToParcel(data, 0);
	          }
	          else
	          {
	        	  data.writeInt(0);
	          }
	          this.mRemote.transact(6, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void seekTo(int id, long position) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          // The position is written as a long after the id, the order case 7 reads them in.
	          data.writeLong(position);
	          this.mRemote.transact(7, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setVolume(int id,float left,float right)throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          // Left is written before right, mirroring the two readFloat calls in case 8.
	          data.writeFloat(left);
	          data.writeFloat(right);
	          this.mRemote.transact(8, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void prepare(int id) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          this.mRemote.transact(9, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void release(int id) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(id);
	          // Code 10 reaches release on the service side; the player id is the only argument.
	          this.mRemote.transact(10, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void setDataSource(int id , MediaPlayerDataSourceWrapper dataSource) throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          // The id goes before the presence flag and optional data source, as case 11 reads
	          // them.
	          data.writeInt(id);
	          if (dataSource != null)
	          {
	            data.writeInt(1);
	            dataSource.writeToParcel(data, 0);
	          }
	          else
	          {
	        	  data.writeInt(0);
	          }
	          this.mRemote.transact(11, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void start2() throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          // start2 uses code 12 and stop code 13 even though the interface declares them in
	          // another order; only the numbers tie a Proxy method to its case.
	          this.mRemote.transact(12, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final void stop() throws RemoteException
	      {
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          this.mRemote.transact(13, data, reply, 0);
	          reply.readException();
	          return;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }

	      @Override
	      public final ParcelableObject sendRequest(int player_id,String method, int what, int extra,ParcelableObject args)throws RemoteException
	      {
	        // Stays null when the service returned null, which it signals with a 0 flag after the
	        // status.
	        ParcelableObject result = null;
	        Parcel data = Parcel.obtain();
	        Parcel reply = Parcel.obtain();
	        try
	        {
	          data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
	          data.writeInt(player_id);
	          data.writeString(method);
	          data.writeInt(what);
	          data.writeInt(extra);
	          if (args != null)
	          {
	            data.writeInt(1);
	            // Args are written with flag 0, and a null args value travels as a lone 0 that
	            // case 14 turns back into null.
	            args.writeToParcel(data, 0);
	          }
	          else
	          {
	            data.writeInt(0);
	          }
	          this.mRemote.transact(14, data, reply, 0);
	          reply.readException();
	          // A nonzero flag means an object follows in the reply; the flag must be read after
	          // readException has consumed the status.
	          if (0 != reply.readInt())
	            result = ParcelableObject.CREATOR.createFromParcel(reply);
	          return result;
	        }
	        finally
	        {
	          reply.recycle();
	          data.recycle();
	        }
	      }
	      
	    @Override
	    public final int getState(int id)throws RemoteException{
		     Parcel data = Parcel.obtain();
		     Parcel reply = Parcel.obtain();
		      try
		     {
		         data.writeInterfaceToken("com.uc.media.IMediaPlayerService");
		         data.writeInt(id);
		         this.mRemote.transact(15, data, reply, 0);
		         reply.readException();
		         // Read only after readException, since the status comes before the state in the
		         // reply.
		         int state = reply.readInt();
		         return state;
		      }
		      finally
		      {
		        reply.recycle();
		        data.recycle();
		      }
		 }
	    }
	  }
}
