/*
 * Defines a fixed catalogue of page sizes, each pairing a javax.print MediaSizeName with a
 * PageSize that holds that medium's width and height in inches. Static initialisation runs in
 * textual order. The 72 constants are built first, then the lookup map and the array listing them.
 * Last, the static block fills the map from the array, keyed by each entry's upper-cased label.
 * getPageSizeName turns such a label back into its shared instance, and the String constructor
 * uses it to copy an entry's media name. Instances whose media name has no registered MediaSize
 * carry neither a name nor a size.
 */
package com.esri.mo2.ui.lyt;

import java.util.HashMap;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Named page sizes backed by print media size names.
 */
public class PageSizeName {
	 /**
	  * CUSTOM is built through a subclass rather than this class's constructors, yet it is still
	  * listed last in allNames and registered in the map like the others.
	  */
	 public static final PageSizeName CUSTOM = new CustomPageSizeName();
	 public static final PageSizeName A = new PageSizeName(MediaSizeName.A);
	 public static final PageSizeName B = new PageSizeName(MediaSizeName.B);
	 public static final PageSizeName C = new PageSizeName(MediaSizeName.C);
	 public static final PageSizeName D = new PageSizeName(MediaSizeName.D);
	 public static final PageSizeName E = new PageSizeName(MediaSizeName.E);
	 public static final PageSizeName EXECUTIVE = new PageSizeName(MediaSizeName.EXECUTIVE);
	 public static final PageSizeName FOLIO = new PageSizeName(MediaSizeName.FOLIO);
	 public static final PageSizeName INVOICE = new PageSizeName(MediaSizeName.INVOICE);
	 public static final PageSizeName ISO_A0 = new PageSizeName(MediaSizeName.ISO_A0);
	 public static final PageSizeName ISO_A1 = new PageSizeName(MediaSizeName.ISO_A1);
	 public static final PageSizeName ISO_A10 = new PageSizeName(MediaSizeName.ISO_A10);
	 public static final PageSizeName ISO_A2 = new PageSizeName(MediaSizeName.ISO_A2);
	 public static final PageSizeName ISO_A3 = new PageSizeName(MediaSizeName.ISO_A3);
	 public static final PageSizeName ISO_A4 = new PageSizeName(MediaSizeName.ISO_A4);
	 public static final PageSizeName ISO_A5 = new PageSizeName(MediaSizeName.ISO_A5);
	 public static final PageSizeName ISO_A6 = new PageSizeName(MediaSizeName.ISO_A6);
	 public static final PageSizeName ISO_A7 = new PageSizeName(MediaSizeName.ISO_A7);
	 public static final PageSizeName ISO_A8 = new PageSizeName(MediaSizeName.ISO_A8);
	 public static final PageSizeName ISO_A9 = new PageSizeName(MediaSizeName.ISO_A9);
	 public static final PageSizeName ISO_B0 = new PageSizeName(MediaSizeName.ISO_B0);
	 public static final PageSizeName ISO_B1 = new PageSizeName(MediaSizeName.ISO_B1);
	 public static final PageSizeName ISO_B10 = new PageSizeName(MediaSizeName.ISO_B10);
	 public static final PageSizeName ISO_B2 = new PageSizeName(MediaSizeName.ISO_B2);
	 public static final PageSizeName ISO_B3 = new PageSizeName(MediaSizeName.ISO_B3);
	 public static final PageSizeName ISO_B4 = new PageSizeName(MediaSizeName.ISO_B4);
	 public static final PageSizeName ISO_B5 = new PageSizeName(MediaSizeName.ISO_B5);
	 public static final PageSizeName ISO_B6 = new PageSizeName(MediaSizeName.ISO_B6);
	 public static final PageSizeName ISO_B7 = new PageSizeName(MediaSizeName.ISO_B7);
	 public static final PageSizeName ISO_B8 = new PageSizeName(MediaSizeName.ISO_B8);
	 public static final PageSizeName ISO_B9 = new PageSizeName(MediaSizeName.ISO_B9);
	 public static final PageSizeName ISO_C0 = new PageSizeName(MediaSizeName.ISO_C0);
	 public static final PageSizeName ISO_C2 = new PageSizeName(MediaSizeName.ISO_C2);
	 public static final PageSizeName ISO_C3 = new PageSizeName(MediaSizeName.ISO_C3);
	 public static final PageSizeName ISO_C4 = new PageSizeName(MediaSizeName.ISO_C4);
	 public static final PageSizeName ISO_C5 = new PageSizeName(MediaSizeName.ISO_C5);
	 public static final PageSizeName ISO_C6 = new PageSizeName(MediaSizeName.ISO_C6);
	 public static final PageSizeName ISO_DESIGNATED_LONG = new PageSizeName(MediaSizeName.ISO_DESIGNATED_LONG);
	 public static final PageSizeName ITALY_ENVELOPE = new PageSizeName(MediaSizeName.ITALY_ENVELOPE);
	 public static final PageSizeName JAPANESE_DOUBLE_POSTCARD = new PageSizeName(MediaSizeName.JAPANESE_DOUBLE_POSTCARD);
	 public static final PageSizeName JAPANESE_POSTCARD = new PageSizeName(MediaSizeName.JAPANESE_POSTCARD);
	 public static final PageSizeName JIS_B0 = new PageSizeName(MediaSizeName.JIS_B0);
	 public static final PageSizeName JIS_B10 = new PageSizeName(MediaSizeName.JIS_B10);
	 public static final PageSizeName JIS_B2 = new PageSizeName(MediaSizeName.JIS_B2);
	 public static final PageSizeName JIS_B3 = new PageSizeName(MediaSizeName.JIS_B3);
	 public static final PageSizeName JIS_B4 = new PageSizeName(MediaSizeName.JIS_B4);
	 public static final PageSizeName JIS_B5 = new PageSizeName(MediaSizeName.JIS_B5);
	 public static final PageSizeName JIS_B6 = new PageSizeName(MediaSizeName.JIS_B6);
	 public static final PageSizeName JIS_B7 = new PageSizeName(MediaSizeName.JIS_B7);
	 public static final PageSizeName JIS_B8 = new PageSizeName(MediaSizeName.JIS_B8);
	 public static final PageSizeName JIS_B9 = new PageSizeName(MediaSizeName.JIS_B9);
	 public static final PageSizeName LEDGER = new PageSizeName(MediaSizeName.LEDGER);
	 public static final PageSizeName MONARCH_ENVELOPE = new PageSizeName(MediaSizeName.MONARCH_ENVELOPE);
	 public static final PageSizeName NA_10X13_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X13_ENVELOPE);
	 public static final PageSizeName NA_10X14_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X14_ENVELOPE);
	 public static final PageSizeName NA_10X15_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X15_ENVELOPE);
	 public static final PageSizeName NA_5X7 = new PageSizeName(MediaSizeName.NA_5X7);
	 public static final PageSizeName NA_6X9_ENVELOPE = new PageSizeName(MediaSizeName.NA_6X9_ENVELOPE);
	 public static final PageSizeName NA_7X9_ENVELOPE = new PageSizeName(MediaSizeName.NA_7X9_ENVELOPE);
	 public static final PageSizeName NA_8X10 = new PageSizeName(MediaSizeName.NA_8X10);
	 public static final PageSizeName NA_9X11_ENVELOPE = new PageSizeName(MediaSizeName.NA_9X11_ENVELOPE);
	 public static final PageSizeName NA_9X12_ENVELOPE = new PageSizeName(MediaSizeName.NA_9X12_ENVELOPE);
	 public static final PageSizeName NA_LEGAL = new PageSizeName(MediaSizeName.NA_LEGAL);
 	 public static final PageSizeName NA_LETTER = new PageSizeName(MediaSizeName.NA_LETTER);
	 public static final PageSizeName NA_NUMBER_10_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_10_ENVELOPE);
	 public static final PageSizeName NA_NUMBER_11_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_11_ENVELOPE);
	 public static final PageSizeName NA_NUMBER_12_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_12_ENVELOPE);
	 public static final PageSizeName NA_NUMBER_14_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_14_ENVELOPE);
	 public static final PageSizeName NA_NUMBER_9_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_9_ENVELOPE);
	 public static final PageSizeName PERSONAL_ENVELOPE = new PageSizeName(MediaSizeName.PERSONAL_ENVELOPE);
	 public static final PageSizeName QUARTO = new PageSizeName(MediaSizeName.QUARTO);
	 public static final PageSizeName TABLOID = new PageSizeName(MediaSizeName.TABLOID);

	 /**
	  * Label-to-instance index, raw-typed, filled once by the static block. Lookups are exact and
	  * case-sensitive, so a label must match the upper-cased form that toString produces.
	  */
	 private static HashMap byName = new HashMap(80);
	 /**
	  * Lists every constant, CUSTOM included, and the static block below reads it. It must stay
	  * after the constant declarations, because a constant declared later would still be null at
	  * this point.
	  */
	 private static PageSizeName[] allNames = {
	    A,B,C,D,E,EXECUTIVE,FOLIO,INVOICE,ISO_A0,ISO_A1,
	    ISO_A10,ISO_A2,ISO_A3,ISO_A4,ISO_A5,ISO_A6,ISO_A7,
	    ISO_A8,ISO_A9,ISO_B0,ISO_B1,ISO_B10,ISO_B2,ISO_B3,
	    ISO_B4,ISO_B5,ISO_B6,ISO_B7,ISO_B8,ISO_B9,ISO_C0,
	    ISO_C2,ISO_C3,ISO_C4,ISO_C5,ISO_C6,ISO_DESIGNATED_LONG,
	    ITALY_ENVELOPE,JAPANESE_DOUBLE_POSTCARD,JAPANESE_POSTCARD,
	    JIS_B0,JIS_B10,JIS_B2,JIS_B3,JIS_B4,JIS_B5,JIS_B6,
	    JIS_B7,JIS_B8,JIS_B9,LEDGER,MONARCH_ENVELOPE,
	    NA_10X13_ENVELOPE,NA_10X14_ENVELOPE,NA_10X15_ENVELOPE,
	    NA_5X7,NA_6X9_ENVELOPE,NA_7X9_ENVELOPE,NA_8X10,
	    NA_9X11_ENVELOPE,NA_9X12_ENVELOPE,NA_LEGAL,NA_LETTER,
	    NA_NUMBER_10_ENVELOPE,NA_NUMBER_11_ENVELOPE,
	    NA_NUMBER_12_ENVELOPE,NA_NUMBER_14_ENVELOPE,
	    NA_NUMBER_9_ENVELOPE, PERSONAL_ENVELOPE,QUARTO,TABLOID,CUSTOM
	 };

	 static {
			// Keys come from toString, which returns null for an entry without a media name. All
			// such entries share the null key, so only the last one added stays findable that way,
			// and a repeated label likewise keeps only its later entry.
			for ( int i = 0; i < allNames.length; i++) {
				byName.put( allNames[i].toString(), allNames[i]);
			}
	 }

     /**
      * Stays null when the media name has no registered MediaSize, until setPageSize assigns one.
      */
     private PageSize pageSize;
	 /**
	  * Null for the default constructor and for unregistered names; toString, and therefore the
	  * map key, depend on it.
	  */
	 private MediaSizeName mediaSizeName;

	 // default pagesize
	public PageSizeName() {
	    // A letter-sized page, 8.5 x 11 inches, in the same unit that is passed to MediaSize
	    // below.
	    pageSize = new PageSize(8.5f,11f,PageSize.INCH);
	    mediaSizeName = null; // no page size name
	}

	/**
 	 * Construct a PageSizeName instance from a text label.
	 * @param sizeName should be label generated by MEDIASIZENAME.toString()
	 */
	public PageSizeName(String sizeName) {
		// The lookup runs before delegation. An unknown label makes getPageSizeName return null,
		// so this call throws NullPointerException. A known label yields a new instance with the
		// same media name, not the shared constant.
		this(getPageSizeName(sizeName).getMediaSizeName());
	}

	/**
	 * Construct a PageSizeName with associated MediaSize
	 * dimensions in inches.
	 */
	public PageSizeName(MediaSizeName msName) {

		mediaSizeName = msName;
		// Looks up the registered dimensions for the name; the result is null when the library
		// knows no size for it.
		MediaSize ms = MediaSize.getMediaSizeForName(msName);

		// When no size is registered, the name is cleared and pageSize is left unassigned, so the
		// instance reports a null label and a null size.
		if ( ms != null) {
			// The size is read in inches. For example, NA_LETTER
			// gives 8.5 x 11.
			pageSize = new PageSize(ms.getX(MediaSize.INCH),ms.getY(MediaSize.INCH),PageSize.INCH);
		}
		else {
		    mediaSizeName = null; // no size name
		}
	}

	/**
	 * Replaces only the size. The media name, and so toString and any map key already made from
	 * it, stays unchanged, so the two may no longer describe the same paper; on a shared constant
	 * the change is seen by every user.
	 */
	public void setPageSize(PageSize sz) {
		pageSize = sz;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public MediaSizeName getMediaSizeName() {
		return mediaSizeName;
	}

	/**
	 * Returns the internal array itself, not a copy. Writing into it changes what later callers
	 * see, but the map built from it at load time is unaffected.
	 */
	public static PageSizeName[] getAllPageSizeNames() {
	    return allNames;
	}

	/**
	 * Yields null for a label not in the map, including any lower-case or mixed-case spelling.
	 */
	public static PageSizeName getPageSizeName(String sizeName) {
		return (PageSizeName) byName.get(sizeName);
	}

	public String toString() {
		if ( mediaSizeName != null) {
			// Upper-cases the media name's text, which is the form used as the map key; for
			// example, a name whose text is "na-letter" gives "NA-LETTER".
			return mediaSizeName.toString().toUpperCase();
		}
		// Without a media name there is no label, so null is returned rather than an empty string.
		return null;
	}
}
