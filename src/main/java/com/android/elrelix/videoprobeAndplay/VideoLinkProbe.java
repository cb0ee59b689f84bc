package com.android.elrelix.videoprobeAndplay;

import android.util.Log;

import com.android.AtomOptimize_android.AtomOptimize;
import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.StaticUrlClass;

import mp4.util.Mp4Dump;

/**
 * Turns StaticUrlClass.url into a caller activity id: 2 for play and continue, 1 for play and
 * exit.
 */
public class VideoLinkProbe {

	// define the probe codes here
	// i am using the AtomOptimize class data: out put --> ATOM_OPT_REQUIRED_FOR_THIS_URL, for
	// this we should use the play and continue
	// otherwise use play and exit
	public static int verify_for_atom_opt() {
		// Returns whatever AtomOptimize.main returns, or -1 if anything throws. Only
		// ATOM_OPT_REQUIRED_FOR_THIS_URL counts as a pass for the caller.
		int retval ;
		try {

			System.out.println("Now the url is StaticUrlClass is:" + StaticUrlClass.url);
			
			String[] args = new String[3] ;
			
			args[0]="Alex" ;
			// The URL is read from StaticUrlClass.url at call time, so it must be set (or
			// rewritten for .mov links) before this runs.
			args[1] = StaticUrlClass.url ;
			args[2] = "/sdcard/evening.mp4" ;
			
			AtomOptimize m_AtomOptimize = new AtomOptimize();
			m_AtomOptimize.setOld_new_method(2);
			m_AtomOptimize.setmode(1);
			m_AtomOptimize.setVerification_mode(true);
			// call main function by passing the ref url to play
			retval = m_AtomOptimize.main(args);
			
			// made null for fast deallocation of memory
			m_AtomOptimize.ftyp_atom = null;
			m_AtomOptimize.ftyp_atom_size = null;
			m_AtomOptimize.last_offset = null;
			m_AtomOptimize.moov_atom = null;
			m_AtomOptimize.moov_atom_size = null;
			
			// clean the garbage
			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
			System.err
					.print("MMMMMMMMMMMMMMMMMMMMMMMM-------------------MMMMMMMMMMMMMMM\n");
			System.err
					.print("Alex, I got crashed in Probe-video, settling for normal playback..\n");
			System.err
					.print("MMMMMMMMMMMMMMMMMMMMMMMM-------------------MMMMMMMMMMMMMMM\n");
			// -1 never equals ATOM_OPT_REQUIRED_FOR_THIS_URL, so a crash here falls back to normal
			// playback.
			retval = -1;
		}
		return retval ;
	}

	/**
	 * The result is always 1 or 2. A .mov link that fails to fetch or parse returns 1 at once, and
	 * StaticUrlClass.url is left unchanged.
	 */
	public static int ProbeVideoAndProvideCallerActivityId() {

		String vurl = StaticUrlClass.url ;
		int urltype = 1;

		if (vurl.endsWith("ref.mov") || vurl.endsWith(".mov")) {
			System.out.println("The original url from the channel list is:" + vurl);

			byte[] bdata = ProcessUrl.GetDataOfUrl(vurl);

			System.err.println("--->in *ref.mov processing..");

			System.out.println("The content is :" + (bdata != null ? new String(bdata) : null));

			if (bdata == null) {
				System.err.println("--->returned null..");
				return 1;
			}

			try {
				Mp4Dump.main_new(bdata, "/sdcard/out_from_moovAtom2.txt");
				String url_list[] = Mp4Dump.getRefUrls();

				for (int t = 0; t < url_list.length; t++) {
					System.err.println("url[" + t + "]-->" + url_list[t]);
				}
				
				// Takes the second reference URL. If fewer than two are found, the index throws
				// and the catch below returns 1.
				String videoUrl = url_list[1].trim();
				String urlToPlay = 	videoUrl.substring(videoUrl.indexOf("http://"),videoUrl.lastIndexOf(".3gp")+4);
				Log.i("VideoLinkProbe","url to play->"+urlToPlay);
				// we have the url to be played ...
				// get the final redirected url with HEAD
				urlToPlay = new ProcessUrl().GetFinalUrl_By_DoHeadRequest(urlToPlay);
				
				// Overwritten before verify_for_atom_opt so that the atom probe reads the
				// redirected URL.
				StaticUrlClass.url = new String(urlToPlay) ;
				System.err.println("url now is --->"+StaticUrlClass.url) ;
			
			} catch (Exception e) {
				return urltype;
			}

		}

		// This also runs for non-.mov links, which reach this point with StaticUrlClass.url
		// untouched.
		int re = verify_for_atom_opt();
		if (re == AtomOptimize.ATOM_OPT_REQUIRED_FOR_THIS_URL)
			return 2; // as it pass atom test and available atom part in file
						// with same lenght ready for play and continue
		else {
			return 1; // return normal, play and exit.
		}

	}

}
