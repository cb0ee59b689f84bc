/*
 * Serves an MP4 as one InputStream: first the ftyp and moov atoms that AtomOptimize produced, held
 * in a byte array, then the media bytes fetched from the remote server with a raw HTTP/1.1 range
 * request over a socket. The constructor parses MyData_Engine.URL_TO_PROCESS into host, port and
 * path. setup_Array_From_OptFtypMOOVAtomArrays must run before any read, since it fills the array
 * and sets the mdat range. Once cur_Location_Ptr reaches byteTotallen, the first read opens the
 * socket and skips the response header with consume_Header, and later reads pass straight to the
 * socket stream. closeanyconnections releases the socket and the streams.
 */
package elrelix.LocalServer.IPStreamExtended;

import android.util.Log;

import com.android.AtomOptimize_android.AtomOptimize_android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class My_Local_InputStream extends InputStream
{
   boolean m_RangeReq = false;
   int m_RangeReq_St = 0;
   int m_RangeReq_End = 0;
   int m_RangeReq_Sent = 0;
   public long mdat_st_index = 0;
   public long mdat_end_index = 0;
  
   byte[] myLocalByte = null;
   int byteTotallen = 0;
   /**
    * Next index into myLocalByte; for a range request it starts at the range's first byte instead
    * of 0.
    */
   int cur_Location_Ptr = 0;
   int port_connect = 0;
   /**
    * An end offset of -1 makes PrepareConnectionString send an open range such as bytes=4000-.
    */
   final int TILL_END_OF_FILE = -1;

   InputStream first_LocalIp = null;
   InputStream second_LocalIp = null;
   OutputStream local_outStream = null;

   String get_header = " HTTP/1.1";
   String get_req = "GET ";  
   String get_rang = "\r\nRange: ";
   String get_Host = "\r\nHost: ";
   String get_Connection = "\r\nConnection: ";
   // The stream is read to its end, so the server is asked to close it there.
   String get_con_alive = "close";
   String get_byt = "bytes=";
   String get_UserAgent = "\r\nUser-Agent:Androidviodcastplayer/1.0\r\n";

   String Connection_String = "";
   String url_Extension = "";
   String url_connect = "";
   Socket requestSocket = null;

   public My_Local_InputStream() {
      mdat_st_index = 0;
	  mdat_end_index = 0;
      Connection_String = "";
      ParseUrls(MyData_Engine.URL_TO_PROCESS);
   }

   

   public void setup_Array_From_OptFtypMOOVAtomArrays(boolean isRangeReq,
           long Range_st, long RangeEnd) {
       // Sizes and atoms come from the static AtomOptimize instance, so that instance must exist
       // and already hold its results.
       int ftyp_length = AtomOptimize_android.m_AtomOptimize.ftyp_atom_size
               .intValue();
       int moov_length = AtomOptimize_android.m_AtomOptimize.moov_atom_size
               .intValue();
       // The served file begins with ftyp followed at once by moov; for example, ftyp 32 and moov
       // 1000 give a 1032-byte array with moov starting at index 32.
       byteTotallen = ftyp_length + moov_length;
       myLocalByte = new byte[byteTotallen];
       System.out.println("ftyp_length in My_Local_InputStream is :"
               + ftyp_length);
       int i;
       for (i = 0; i < ftyp_length; i++) {
           myLocalByte[i] = AtomOptimize_android.m_AtomOptimize.ftyp_atom[i];
       }
       for (int j = 0; j < moov_length; j++) {
           myLocalByte[i + j] = AtomOptimize_android.m_AtomOptimize.moov_atom[j];
       }
       // start_offset and last_offset become the default byte range fetched from the server once
       // the array is used up.
       mdat_st_index = AtomOptimize_android.m_AtomOptimize.start_offset
               .longValue();
       mdat_end_index =
               AtomOptimize_android.m_AtomOptimize.last_offset.longValue();
       m_RangeReq = isRangeReq;
       if (m_RangeReq) {
           // The pointer jumps to the range start, so a start past byteTotallen sends the very
           // first read to the socket.
           cur_Location_Ptr = (int) Range_st;
           m_RangeReq_St = (int) Range_st;
           m_RangeReq_End = (int) RangeEnd;
           m_RangeReq_Sent = 0;
           // If the range of the request is from mdat then
           // streaming logic should execute.
           // Past ftyp and moov, a position of the served file lies moov_length bytes earlier in
           // the original.
           if (m_RangeReq_St > byteTotallen || m_RangeReq_End > byteTotallen) {
               // Example: moov 1000, array 1032, range 5000-9999 and start_offset 2000 give an
               // mdat range of 4000 to 8999 in the original file; max keeps the start from falling
               // below start_offset.
               mdat_st_index = Math.max(m_RangeReq_St - moov_length, mdat_st_index);
               mdat_end_index = m_RangeReq_End - moov_length;

           }
       }
   }

   /**
    * Fills byte_data from first_LocalIp in chunks of at most 512 bytes, so a request for 1300
    * reads 512, 512 and then 276. At end of stream the count so far is stored in byteTotallen, and
    * an exception ends the loop with that count as the result.
    */
   public int read_data(byte[] byte_data, int no_of_bytes_to_read) {
       int offSet = 0;
       int nReadInthisReq = 0;
       int readBytes = 0;
       while ((no_of_bytes_to_read - readBytes) > 0) {
           int bytesToRead = 0;
           if (no_of_bytes_to_read - readBytes >= 512) {
               bytesToRead = 512;
           } else {
               bytesToRead = no_of_bytes_to_read - readBytes;
           }
           try {
               if (-1 != (nReadInthisReq = first_LocalIp.read(byte_data,
                       offSet, bytesToRead))) {
                   readBytes += nReadInthisReq;
                   offSet += nReadInthisReq;
               } else {
                   byteTotallen = readBytes;
                   break;
               }
           } catch (Exception e) {
               e.printStackTrace();
               break;
           }
       }

       return readBytes;
   }

   /*
    * (non-Javadoc)
    * @see java.io.InputStream#read()
    */
   @Override
   public int read() throws IOException {
       int i = 0;
       // Inside the array each byte is returned as 0 to 255, so it is never taken for -1; if
       // myLocalByte is null, 0 is returned and the pointer does not move.
       if (cur_Location_Ptr < byteTotallen) {
           if (null != myLocalByte) {
               int j = cur_Location_Ptr;
               ++cur_Location_Ptr;
               i = (0xff & (myLocalByte[j]));
           }
       } else {
           // initialize a second IP Stream, if one wasnot initialized till now.
           if (null == second_LocalIp) {
                Log.i("second_LocalIp", "-ESTABLISH SECOND second_LocalIp-----------"); 
               
               // The connection opens lazily on the first read past the array, and consume_Header
               // leaves second_LocalIp at the first byte of the body.
               init_nextInputStream(mdat_st_index, mdat_end_index);
               consume_Header(second_LocalIp);
           }
           // From here on, end of stream and IO errors come from the socket stream.
           i = second_LocalIp.read();
       }
       return i;
   }

   private void init_nextInputStream(long stloc, long endLoc) throws IOException {
       // The whole request header is built before connecting so that it goes out in one write.
       Connection_String = PrepareConnectionString(stloc, endLoc);
       try {
           Log.i("CONNECT", "-ESTABLISH SECOND CONNECTION-----------");
         
           requestSocket = new Socket(url_connect, port_connect);
           second_LocalIp = requestSocket.getInputStream();
           local_outStream = requestSocket.getOutputStream();

           local_outStream.write(Connection_String.getBytes());
           // This CRLF follows the User-Agent line's own CRLF and forms the blank line that ends
           // the request header.
           local_outStream.write(("\r\n".getBytes()));

           local_outStream.flush();
       } catch (IOException e) {
           // Failures are printed and passed on to the reader.
           e.printStackTrace();
           throw e;
       }
   }

   private String PrepareConnectionString(long arg_start, long arg_end) {
       // First line of request
       String req_Http = get_req;
       // Example: host h, path v/a.mp4 and range 4000 to -1 give "GET /v/a.mp4 HTTP/1.1", "Range:
       // bytes=4000-", "Host: h", "Connection: close" and the User-Agent line, each ending in
       // CRLF.
       req_Http += "/" + url_Extension + get_header;

       // Range of request
       req_Http += get_rang;
       if (TILL_END_OF_FILE == arg_end)
           req_Http += get_byt + arg_start + "-";
       else
           req_Http += get_byt + arg_start + "-" + arg_end;
       // Host of request
       req_Http += get_Host + url_connect;

       // Keep Alive of request
       req_Http += get_Connection + get_con_alive;

       // User Agent info.
       req_Http += get_UserAgent;

       return req_Http;
   }

   /**
    * Carries the parsed parts of a URL as strings until publish copies them into the outer
    * stream's connection fields.
    */
   public class ProperChannel
   {
       public String IpUri;
       public String Port;
       public String KextStr;
       public void publish() {
           Log.i("IpUri", IpUri);
           Log.i("Port", Port);
           Log.i("KextStr", KextStr);

           url_connect = IpUri;
           // parseInt throws NumberFormatException for a non-numeric port; url_connect is already
           // set by then, but the port and path are not.
           port_connect = Integer.parseInt(Port);
           url_Extension = KextStr;

           Log.i("In urlparse publish()", "url_connect[" + url_connect + "]port["
                   + port_connect + "]url_Extension[" + url_Extension + "]");
       }
   }

   public void ParseUrls(String Bigurl) {
	   Log.i("Uri",Bigurl);
		ProperChannel pc = new ProperChannel();
		int s1, s2, s3;
		s1 = Bigurl.indexOf("http://");
		if (-1 == s1) {
			s1 = 0;
		} else {
			s1 = "http://".length();
		}
		// The path is stored without its leading slash, and PrepareConnectionString adds the slash
		// back.
		s3 = Bigurl.indexOf("/", s1);
		if (-1 == s3) {
			s3 = Bigurl.length();
			pc.KextStr = "";
		} else if (s3 + 1 < Bigurl.length()) {
			pc.KextStr = Bigurl.substring(s3 + 1, Bigurl.length());
		} else {
			pc.KextStr = "";
		}
		s2 = Bigurl.indexOf(":", s1);
		// A colon after the first slash belongs to the path, so it is ignored and port 80 is used.
		if (-1 == s2 || s2 > s3) {
			pc.Port = "80";
			pc.IpUri = Bigurl.substring(s1, s3);
		} else {
			pc.Port = Bigurl.substring(s2 + 1, s3);
			pc.IpUri = Bigurl.substring(s1, s2);
		}
		pc.publish();
   }
   public void closeanyconnections(){
	  
	   // An IOException from one close skips the closes after it, but the array is dropped in
	   // either case.
	   try {
		   Log.i("ChannelChecking", "============COMPLETED CLOSING CONNECTIONS==========");
		 
		if(first_LocalIp!=null)
		{
			first_LocalIp.close();
			first_LocalIp = null;
		}
		if(second_LocalIp!=null)
		{
			second_LocalIp.close();
			second_LocalIp = null;
		}
		if(requestSocket!=null)
		{
			requestSocket.close();
			requestSocket = null;
		}
		} catch (IOException e) {
			e.printStackTrace();
		}
		myLocalByte = null;
		System.gc();
   }
   
   /**
    * Reads CRLF-terminated lines until one is exactly "\r\n", the blank line ending the HTTP
    * header, or until the stream ends or a read fails.
    */
   public void consume_Header(InputStream is_arg) {
       StringBuffer sb = null;
       int c = 0;
       do {
           try {
               sb = new StringBuffer();
               is_arg.available();
               // Reads byte by byte, so nothing past the header's end is consumed from the stream.
               while ((c = is_arg.read()) != '\n' && c != -1) {
                   sb.append((char) c);
               }
               System.out.print(sb);
           } catch (Exception e) {
               System.out.println("Error catched :" + e.getMessage() + "\n");
               c = -1;
           }
           // Appending the terminating '\n' lets the blank header line compare equal to "\r\n"; at
           // end of stream a non-matching char is appended instead.
           sb.append((char) c);
           if (sb.toString().equals("\r\n")) {
               System.out.println("End of Header---");
               return;
           }
           if (c == -1) {
               System.out.println("OnlineRadio connectin error.");
               break;
           }
       } while (true);

   }

  
/*
 *  virtual methods 
 */
   @Override
   public int read(byte[] b,int offset,int length) throws IOException {
	   int read = 0;
	   // The default InputStream.read(byte[],int,int) calls read() once per byte, so a chunk that
	   // starts in the array can run on into the socket data without a gap.
	   if(cur_Location_Ptr < byteTotallen )
	   {
	    read = super.read(b,offset,length);
	   }
	   else
	   {
		   if(second_LocalIp!=null)
		   {
			   read = second_LocalIp.read(b,offset,length);
		   }
		   else 
		   {
			     if(null == second_LocalIp)
			     {
			          Log.i("second_LocalIp", "-ESTABLISH SECOND second_LocalIp-----------");
			          // Same lazy connection as in read(): it opens only once the array is used
			          // up.
			          init_nextInputStream(mdat_st_index, mdat_end_index);
			          consume_Header(second_LocalIp);
			     }
			     read = second_LocalIp.read(b,offset,length);
		   }
	   }
 
	return read;
   }
   
   @Override 
   public int read(byte[] b) throws IOException {
	   int read = 0;
	   if(cur_Location_Ptr < byteTotallen )
	   {
	     // super.read(b) hands off to read(b, 0, b.length), which is overridden above.
	     read = super.read(b);
	   }
	   else
	   {
		   if(second_LocalIp!=null)
		   {
			read = second_LocalIp.read(b);
		   }
		   else 
		   {
			     if(null == second_LocalIp)
			     {
			          Log.i("second_LocalIp", "-ESTABLISH SECOND second_LocalIp-----------");
			          init_nextInputStream(mdat_st_index, mdat_end_index);
			          consume_Header(second_LocalIp);
			     }
			     read = second_LocalIp.read(b);
		   }
	   }
 
	return read;
   }
}
