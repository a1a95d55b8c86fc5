/*
 * Stores bitmaps as compressed files in a DiskLruCache under a directory on external storage, one
 * file per key, and reads them back as decoded bitmaps. putBitmap compresses through
 * writeBitmapToFile and then commits or aborts the edit. getBitmap first decodes only the image
 * bounds, estimates the memory a full decode needs, and decodes fully only if isSufficientMemory
 * allows it. When no cache could be opened, every method returns without effect or with null.
 */
package com.ef.myef.memorycache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache{

	private DiskLruCache mDiskCache;
    private CompressFormat mCompressFormat = CompressFormat.JPEG;
    /**
     * Quality 100 keeps the most detail for JPEG; PNG compression ignores the quality value.
     */
    private int mCompressQuality = 100;
    private static int IO_BUFFER_SIZE = 8 * 1024;
    
    private static final String TAG = DiskLruImageCache.class.getSimpleName();
    
    /**
     * If opening fails, or external storage is not mounted, mDiskCache stays null: the cache then
     * finds nothing and stores nothing.
     */
    public DiskLruImageCache( Context context,String uniqueName, int diskCacheSize,
            CompressFormat compressFormat) {
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName );
            if ( diskCacheDir != null )
            mDiskCache = DiskLruCache.open( diskCacheDir, 1, 1, diskCacheSize );
            // The format is kept only if no exception was thrown; otherwise JPEG stays.
            mCompressFormat = compressFormat;
           
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
    }
    
    private boolean writeBitmapToFile( Bitmap bitmap, DiskLruCache.Editor editor ) 
            throws IOException, FileNotFoundException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream( editor.newOutputStream( 0 ), IO_BUFFER_SIZE );
            // Returns compress's own success flag, which putBitmap uses to commit or abort. The
            // stream is closed in finally even when compress throws.
            return bitmap.compress(mCompressFormat, mCompressQuality, out );
        } finally {
            if ( out != null ) {
                out.close();
            }
        }
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
    	 
        // Check if SD card is mounted                                     
        File mediaStorageDir = null;
        // Without mounted external storage this returns null, and the constructor leaves the cache
        // unopened.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), uniqueName);
        }

        if (mediaStorageDir != null && !mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }
    
    public void putBitmap( String key, Bitmap data ) {
        
        DiskLruCache.Editor editor = null;
        if ( mDiskCache == null ) {
            return;
        }
        try {
            // DiskLruCache returns null while another edit of the same key is open, so a
            // concurrent write of that key is skipped.
            editor = mDiskCache.edit( key );
            if ( editor == null ) {
                return;
            }
            
            // A failed compress or an IOException aborts the edit, so no partial entry stays
            // readable under the key.
            if( writeBitmapToFile( data, editor ) ) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }   
        } catch (IOException e) {
            try {
                if ( editor != null ) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    
    }
    
    /*
     * Reads the image bounds first and decodes the bitmap only if there is sufficient free memory
     */
    public Bitmap getBitmap( String key ) {
        Bitmap bitmap = null;	
        Options o = new Options();
		o.inPurgeable = true;
		o.inScaled = false;
		// Bounds-only decoding returns no bitmap but fills outWidth and outHeight, which size the
		// memory check below.
		o.inJustDecodeBounds = true;
		o.inInputShareable = true;
		boolean isSufficientMemory = true;
		long imageSize = -1;
		
		DiskLruCache.Snapshot snapshot = null;
		if ( mDiskCache == null ) {
			return null;
		}
		try{
			snapshot = mDiskCache.get( key );
			if ( snapshot == null ) {
				return null;
			}
			final InputStream in = snapshot.getInputStream( 0 );
			
			if ( in != null ) {
				final BufferedInputStream buffIn = 
				new BufferedInputStream( in, IO_BUFFER_SIZE );
				bitmap = BitmapFactory.decodeStream( buffIn ,null , o );
				in.close();
				buffIn.close();
				
				int width =  o.outWidth;
				int height= o.outHeight;
				// The estimate uses 8 bytes per pixel; a 1000 x 800 image gives 6,400,000.
				imageSize = width*height*8; 
			}   
			} catch ( IOException e ) {
			} catch (OutOfMemoryError err) {
				System.gc();
			} finally {
		       if ( snapshot != null ) {
		           snapshot.close();
		         }
		     }
		
		// If the bounds pass failed, imageSize stays -1 and the check passes, so a full decode is
		// still tried.
		isSufficientMemory = isSufficientMemory(imageSize);
		if(isSufficientMemory){
			bitmap = null;
			Options o2 = new Options();
			o2.inPurgeable = true;
			o2.inScaled = false;
			// The first snapshot's stream was consumed and closed, so the entry is opened again
			// for the full decode.
			snapshot = null;
			try{
				snapshot = mDiskCache.get( key );
				if ( snapshot == null ) {
					return null;
				}
				final InputStream in = snapshot.getInputStream( 0 );
				
				if ( in != null ) {
					final BufferedInputStream buffIn = 
					new BufferedInputStream( in, IO_BUFFER_SIZE );
					bitmap = BitmapFactory.decodeStream( buffIn ,null , o2 );
					in.close();
					buffIn.close();
				}   
				} catch ( IOException e ) {
				} catch (OutOfMemoryError err) {
					System.gc();
				} finally {
			       if ( snapshot != null ) {
			           snapshot.close();
			         }
			     }
		}else{
			// Too little memory returns null, which callers cannot tell apart from a missing
			// entry.
			Runtime.getRuntime().gc();
		}
	
	    return bitmap;
	}

private boolean isSufficientMemory(long imageSize){
		
		boolean sufficientMemory = true;
		
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		final long usedMemory = totalMemory-freeMemory ;
	
		long unusedMemory =  maxMemory - usedMemory;
		float threshold = 0.5f;
		// Example: max 64 MB, total 40 MB and free 10 MB give used 30 MB, unused 34 MB and a 17 MB
		// allowance, so the 6.4 MB image above passes.
		long unusedMemoryForEntireApp = (long) (threshold * unusedMemory);
		
		sufficientMemory = unusedMemoryForEntireApp > imageSize;
		return sufficientMemory;
		
	}
	
    public void clearCache() {
        try {
            // Deletes every stored value and closes the cache; mDiskCache keeps pointing at the
            // closed instance.
            if ( mDiskCache != null )
            mDiskCache.delete();
        }catch ( IOException ignored ) {  
        }
    }
    
}
