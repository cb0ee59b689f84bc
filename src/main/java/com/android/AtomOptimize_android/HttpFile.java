package com.android.AtomOptimize_android;

import android.util.Log;

public class HttpFile {
	RangeDownloader file_r;
    String m_mode;
    final int SEEK_SET = 0;
    final int SEEK_CUR = 1;
    final int SEEK_END = 2;
    long currPosition = 0;
    // Following is a constant, and is not exposed to outside anyway
    final String READ_MODE = "r";

    HttpFile() {
    }
 
    public HttpFile createFile(String file_name, String mode) {
        System.err.println("Called HttpFile.createFile(" + file_name + "," + mode + ")");
        HttpFile myhttpfile = this;
        myhttpfile.m_mode = mode;
        // for the time being consider only read mode
        if (mode.equalsIgnoreCase(READ_MODE)) {
        	myhttpfile.file_r = new RangeDownloader(file_name);
        } else {
            // future enhancements for other modes
            myhttpfile = null;
        }
        // Returns null for any other mode.
        return myhttpfile;
    }
    
    
  /**
   * <pre>
   * This function is same as `fread' but always gets one item of data, as a byte block of no_units_req *
   * unit_size bytes
   * </pre>
   * 
   * @param byte_data
   * @param unit_size
   * @param no_units_req
   * @return no_of_bytes_read / unit_size
   */
    public int fread(byte[] byte_data,int unit_size,int no_units_req)
     {
      // Whole units only: with unit_size 4, 3 units requested and 10 bytes read, this returns 2.
      int nReadBytes = read(byte_data, unit_size * no_units_req);
   
      return nReadBytes / unit_size;
     }
    /**
     * *
     * This function reads given number of bytes from the file and returns
     * number of bytes actually read from the file. In case it returns -1, it indicates
     * there was some problem reading the file. 
     * @param byte_data Buffer to read file into
     * @param no_of_bytes_to_read no of bytes to read
     * @return Number of bytes read
     */
    public int read(byte[] byte_data, int no_of_bytes_to_read) {
        int readBytes = 0;
        int offSet = 0;
        int nReadInthisReq = 0;
        if (m_mode.equalsIgnoreCase(READ_MODE)) {
            System.out.println("ALEX EXPERIMENTATION ->no_of_bytes_to_read are : " + no_of_bytes_to_read);
            
            try {
                // Loops until the request is met, feof() reports currPosition equal to the
                // length, or a read brings nothing.
                while (!feof() && ((no_of_bytes_to_read - readBytes)>0)) {
                    int bytesToRead = no_of_bytes_to_read - readBytes;
                    if(null != file_r) {
                        nReadInthisReq = file_r.read(byte_data, offSet, currPosition, bytesToRead);
                        if (nReadInthisReq == -1)
                            return -1;
                    } else {
                    	Log.i(this.getClass().getSimpleName(), "GOT PROBLEM AT READING.");
                    }
                    readBytes += nReadInthisReq;
                    offSet += nReadInthisReq;
                    // The position advances by what was actually read, so ftell() follows the
                    // data.
                    currPosition += nReadInthisReq;
                    // Nothing came back, as past the end of a cut file: there is no more to read.
                    if (nReadInthisReq == 0)
                        break;
                }
               
           } catch (Exception e) {
               e.printStackTrace();
               return -1;
           }
            System.out.println("Number of bytes read are->" + readBytes);
        } else {
            // for non-"r" mode currently nothing implemented, so return -1 Error
            return -1;
        }
        
        return readBytes;
    }

    /**
     *<pre> Gets the current position of stream within the underlying HttpFile
     * </pre>
     *
     *@return
     */
    public long ftell() {
        return currPosition;
    }

    /**
     * no_of_bytes is relative to the origin; for example, a length of 1000 with seek(-8, SEEK_END)
     * gives 992.
     */
    public long seek(long no_of_bytes, int position) {
        if (position == SEEK_SET) {
            currPosition = 0 + no_of_bytes;
        }
        if (position == SEEK_CUR) {
            currPosition += no_of_bytes;
        } else if (position == SEEK_END) {
        	currPosition = file_r.length() + no_of_bytes;
        }
        
        return currPosition;
    }
    
    public void closeInFile(){
    	if (null != file_r)
    		file_r.close();
    }
    public void closeAll() {
        if (null != file_r) {
        	file_r.close();            
        }
    }
    public boolean feof()
    {
    	// Uses exact equality, so a position seeked past the length never counts as end of file.
    	return (currPosition == file_r.length());
    }
    public int inputfileSize()
    {
        int res = 0;
        // The length is cast to int, so lengths above Integer.MAX_VALUE wrap.
        res = (int)file_r.length();
        return res;
    }
    
}
