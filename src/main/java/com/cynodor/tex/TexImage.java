/*
 * Loads images on background threads and turns their pixels into AWT images for a TexContext's
 * component. Callers use check, getSize or one of the two get methods, and each of them goes
 * through _get. On a miss, _get creates a loader thread, registers the component as an observer
 * and returns null, so the caller gets nothing until the pixels arrive and the component is
 * repainted. threadCounter holds back new loads once five are counted: extra loaders are marked
 * waiting, and threadFinished starts one of them each time a thread ends. The scaled get
 * recolours, scales and reorients the grey levels and keeps the results in cache2.
 */
package com.cynodor.tex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

class TexImage extends Thread {

	/**
	 * Maps an absolute image path to its TexImage, whether it is loaded or still loading.
	 */
	private static TexCache cache1 = new TexCache(100);
	/**
	 * Maps a key built from path, size, colours and orientation flags to a pixel array made by
	 * processPixels.
	 */
	private static TexCache cache2 = new TexCache(500);
	/**
	 * Changed only inside static synchronized methods or in threadStart, which runs only from _get
	 * under that same class lock.
	 */
	private static int threadCounter=0;

	private Component comp;
	private String abspath;
	/**
	 * ARGB pixels, row by row with width w; _get tests this for null to tell a loaded image from a
	 * pending one.
	 */
	private int[] pix;
	private int w,h;
	/**
	 * Set when the thread limit was reached, so that threadFinished starts this loader later.
	 */
	private boolean waiting;
	private boolean stopping;
	/**
	 * Set on an ABORT status or an interruption, so that _get retries the load; an ERROR status
	 * leaves it false, and the entry then stays without pixels.
	 */
	private boolean aborted;
	private Vector observers;

	/**
	 * Flags every cached loader to stop before dropping both caches; a running loader sees the
	 * flag only between grabPixels polls.
	 */
	public static synchronized void clearCache() {
		for(Enumeration e=cache1.keys();e.hasMoreElements();) {
			TexImage im=(TexImage)cache1.get(e.nextElement());
			im.stopping=true;
		}
		cache1.clear();
		cache2.clear();
	}

	/**
	 * Returns true only once the pixels are ready; the first call for a path starts its load as a
	 * side effect.
	 */
	static synchronized boolean check(TexContext cont, String value) {
		if(_get(cont, value)==null)
			return false;
		else
			return true;
	}

	static synchronized Dimension getSize(TexContext cont, String value) {
		TexImage im=_get(cont, value);
		if(im==null) {
			return null;
		} else {
			return (new Dimension(im.w,im.h));
		}
	}

	/**
	 * Builds a fresh image from the cached pixels on each call; the disabled state takes
	 * precedence over highlight, and both helpers return new arrays, so pix itself is not changed.
	 */
	static synchronized Image get(TexContext cont, String value, boolean highlight) {
		TexImage im=_get(cont, value);
		if(im==null) {
			return null;
		} else {
			int[] p=im.pix;
			int iw=im.w;
			int ih=im.h;
			if(cont.disabled) {
				p=TexImage.processDisabled(p, iw, ih, cont.getFill());
			} else if(highlight) {
				p=TexImage.processHighlight(p, iw, ih);
			}
			MemoryImageSource mis=new MemoryImageSource(iw,ih,p,0,iw);
			return cont.component.createImage(mis);
		}
	}

	static synchronized Image get(TexContext cont, String value, int w, int h, boolean mirror, boolean flip, boolean transpose) {
		TexImage im=_get(cont, value);
		if(im==null) {
			return null;
		} else {
			// Clamping to 1 keeps the arrays below non-empty and gives processPixels positive
			// sizes to divide by.
			if(w<=0) w=1;
			if(h<=0) h=1;
			// For example, "arrow" at 16x8 with black fore, white fill and only mirror set gives
			// "arrow16*8*-16777216*-1*100".
			String key=value+w+"*"+h+"*"+cont.getFore().getRGB()+
				"*"+cont.getFill().getRGB()+"*"+
				(mirror ? '1' : '0')+(flip ? '1' : '0')+(transpose ? '1' : '0');
			int[] cp=(int[])cache2.get(key);
			if(cp==null) {
				cp=TexImage.processPixels(cont, im, w, h,
						                  mirror, flip, transpose);
				cache2.put(key,cp);
			}
			// Applied after the cache lookup, so cache2 holds only the non-disabled form.
			if(cont.disabled) {
				cp=TexImage.processDisabled(cp, w, h, cont.getFill());
			}
			MemoryImageSource mis=new MemoryImageSource(w,h,cp,0,w);
			return cont.component.createImage(mis);
		}
	}

	/**
	 * Returns the entry only when its pixels are present; otherwise it registers the component for
	 * a repaint, and null tells callers to draw nothing yet.
	 */
	private static TexImage _get(TexContext cont, String value) {
		if(value==null) return null;
		String abspath=value;
		if(value.indexOf(".")==-1) {
			// names without extension refer to the bundled gif images
			abspath="/com/cynodor/tex/images/"+value+".gif";
		}

		TexImage im=(TexImage)cache1.get(abspath);
		if(im==null) {
			im=new TexImage(cont.component, abspath);
			if(threadCounter<5) {
				threadCounter++;
				im.start();
			} else {
				im.waiting=true;
			}
			// Caching the entry before returning makes repeated calls during the load share this
			// loader instead of starting new ones.
			cache1.put(abspath,im);
			Component c=cont.component;
			im.addObserver(c);
			return null;
		} else {
			if(im.pix==null) {
				if(im.aborted) {
					// a thread runs only once: a new one fetches the image again
					TexImage im1=new TexImage(im.comp, abspath);
					im1.observers=im.observers;
					im=im1;
					cache1.put(abspath,im);
					threadStart(im);
				}
				Component c=cont.component;
				im.addObserver(c);
				return null;
			} else {
				return im;
			}
		}
	}

	private static void threadStart(TexImage im) {
		if(threadCounter<5) {
			threadCounter++;
			im.start();
		} else {
			im.waiting=true;
		}
	}

	/**
	 * Releases this thread's slot and hands it to the first waiting loader found in cache1's
	 * enumeration.
	 */
	private static synchronized void threadFinished() {
		threadCounter--;
		for(Enumeration e=cache1.keys();e.hasMoreElements();) {
			TexImage im=(TexImage)cache1.get(e.nextElement());
			if(im.waiting) {
				im.waiting=false;
				threadCounter++;
				im.start();
				break;
			}
		}
	}

	private TexImage(Component comp, String abspath) {
		this.comp=comp;
		this.abspath=abspath;
		this.observers=new Vector();
	}

	private void _stop() {
		stopping=true;
	}

	// under the lock that the loader notifies under: a component that comes after the notification is repainted at once
	private synchronized void addObserver(Component c) {
		if(pix!=null) c.repaint();
		else if(!observers.contains(c)) observers.addElement(c);
	}

	/**
	 * threadFinished runs however _run returned, so failed or stopped loads also release their
	 * slot.
	 */
	public void run() {
		_run();
		threadFinished();
	}

	private void _run() {
		URL url=TexContext.getURL(comp, abspath);
		// A missing URL ends the load with no pixels and aborted still false, so the entry stays
		// pending.
		if(url==null) return;

		loaded: {
			try {
				Image img=Toolkit.getDefaultToolkit().getImage(url);

				PixelGrabber pg=new PixelGrabber(img,0,0,-1,-1,null,0,-1);
				img.getSource().addConsumer(pg);
				// Waits in steps of 100 ms so that the stopping flag is checked between waits.
				for(;;) {
					pg.grabPixels(100);
					int st=pg.getStatus();
					// A complete still image or the first full frame of an animation is enough.
					if((st&(ImageObserver.ALLBITS |
										ImageObserver.FRAMEBITS))!=0) {
						w=pg.getWidth();
						h=pg.getHeight();
						pix=(int[])pg.getPixels();
						break loaded;
					} else if((st&ImageObserver.ERROR)!=0) {
						return;
					} else if((st&ImageObserver.ABORT)!=0) {
						aborted=true;
						return;
					} else if(stopping) {
						return;
					}
				}
			} catch(InterruptedException e) { 
				aborted=true;
				return;
			}
		}

		synchronized(this) {
			for(Enumeration e=observers.elements();e.hasMoreElements();) {
				Component c=(Component)e.nextElement();
				c.repaint();
			}
			// The list is emptied because addObserver repaints directly once pix is set.
			observers.removeAllElements();
		}
	}

	/**
	 * Converts to grey by the strongest channel, box-averages down to the target size, maps grey
	 * through a fore-to-fill table and then reorients. For example, scaling a width of 100 to 40
	 * gives xs=2.5 and pdx=3, so output x=3 averages source columns 7 to 9.
	 */
	private static int[] processPixels(TexContext cont, TexImage im, int iw, int ih, 
			boolean mirror, boolean flip, boolean transpose)  
	{
		// Scaling runs in source orientation; the final write with cx*ih+cy turns the result back
		// to the requested w by h.
		if(transpose) {
			int v=iw;
			iw=ih;
			ih=v;
		}
		int[] pixel=im.pix;
		int pw=im.w;
		int ph=im.h;

		int[] scaled=new int[iw*ih];
		double xs=(double)pw/iw;
		double ys=(double)ph/ih;
		int pdx=pw/iw+1;
		int pdy=ph/ih+1;

		// Bildpixel in Grau = scaled[] umrechnen und skalieren
		for(int y=0;y<ih;y++)
			for(int x=0;x<iw;x++) {
				int px=(int)(x*xs);  // avoid rounding
				int py=(int)(y*ys);  // avoid rounding
				int sum=0;
				int n=0;
				for(int py1=py;py1<py+pdy;py1++) {
					// Out-of-range samples are skipped; px and py always lie inside the source, so
					// n is at least 1.
					if(py1>=ph) continue;
					for(int px1=px;px1<px+pdx;px1++) {
						if(px1>=pw) continue;
						int pr=pixel[py1*pw+px1];
						int sw=Math.max(Math.max((pr&0xFF0000)>>16,
									(pr&0xFF00)>>8),
								pr&0xFF);
						sum+=sw; n++;
					}
				}
				scaled[y*iw+x]=sum/n; // quantisieren
			}

		// Farben interpolieren
		//   0: fore
		// 255: fill
		Color fore=cont.getFore();
		Color fill=cont.getFill();
		int fr=fore.getRed();
		int fg=fore.getGreen();
		int fb=fore.getBlue();
		int ir=fill.getRed();
		int ig=fill.getGreen();
		int ib=fill.getBlue();
		// Entries 0 to 254 blend linearly from fore to fill with full alpha, while entry 255 is
		// built without alpha bits.
		int[] table=new int[256];
		for(int g=0;g<255;g++) {
			double gamma=(double)g/255.0;
			int r=(int)((1.0-gamma)*fr+gamma*ir);
			int gr=(int)((1.0-gamma)*fg+gamma*ig);
			int b=(int)((1.0-gamma)*fb+gamma*ib);
			table[g]=0xFF000000|(r<<16)|(gr<<8)|b;
		}
		table[255]=(ir<<16)|(ig<<8)|ib;

		// Flip, Mirror oder Transpose durchführen
		int[] cpixel=new int[iw*ih];
		for(int y=0;y<ih;y++) {
			int cy=flip ? ih-y-1 : y;
			for(int x=0;x<iw;x++) {
				int cx=mirror ? iw-x-1 : x;
				int pix=table[scaled[y*iw+x]&0xFF];
				if(transpose)
					cpixel[cx*ih+cy]=pix;
				else
					cpixel[cy*iw+cx]=pix;
			}
		}

		return cpixel;
	}

	/**
	 * Embosses: each channel becomes fill plus the summed channel difference to the upper-left
	 * neighbour, clamped to -31..63. For example, grey 100 against a neighbour of 80 gives delta
	 * 60, so a fill channel of 192 becomes 252; the alphas of both pixels are ORed.
	 */
	private static int[] processDisabled(int[] src, int iw, int ih, Color fill) { 
		int[] dest=new int[iw*ih];

		int ir=fill.getRed();
		int ig=fill.getGreen();
		int ib=fill.getBlue();

		// emboss: brightness difference to the upper-left neighbour, offset from fill
		for(int y=0;y<ih;y++) 
			for(int x=0;x<iw;x++) {
				int v=src[y*iw+x];
				// Pixels on the top row and left column compare with themselves, so delta is 0 and
				// they take the fill colour.
				int lu=(x==0 || y==0) ? v : src[(y-1)*iw+(x-1)];
				int a=v&0xFF000000;
				int r=(v&0xFF0000)>>16;
				int g=(v&0xFF00)>>8;
				int b=v&0x00FF;
				int aa=lu&0xFF000000;
				int delta=r-((lu&0xFF0000)>>16)+g-((lu&0xFF00)>>8)+b-(lu&0x00FF);
				if(delta>63) delta=63;
				if(delta<-31) delta=-31;
				r=ir+delta; g=ig+delta; b=ib+delta;
				if(r>255) r=255; if(r<0) r=0;
				if(g>255) g=255; if(g<0) g=0;
				if(b>255) b=255; if(b<0) b=0;
				dest[y*iw+x]=a|aa|(r<<16)|(g<<8)|b;
			}

		return dest;
	}

	/**
	 * Raises each channel by half and caps it at 255, so 100 becomes 150 and 200 becomes 255;
	 * alpha is kept.
	 */
	private static int[] processHighlight(int[] src, int iw, int ih) {
		int[] dest=new int[iw*ih];
		int a,r,g,b,ra,rg,rb;

		for(int y=0;y<ih;y++)
			for(int x=0;x<iw;x++) {
				int v=src[y*iw+x];
				a=v&0xFF000000;
				r=(v&0xFF0000)>>16;
				g=(v&0xFF00)>>8;
				b=v&0x00FF;
				ra=r+(r>>1); rg=g+(g>>1); rb=b+(b>>1);
				if(ra>255) ra=255;
				if(rg>255) rg=255;
				if(rb>255) rb=255;
				dest[y*iw+x]=a|(ra<<16)|(rg<<8)|rb;
			}

		return dest;
	}



}
