package com.esri.mo2.cs.gdb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Basic File-like class for working with the geodetic properties files
 * for use only by geodetic classes
 */
public class GeodeticPropertyFile
{
  /**
   * Holds the whole file decoded as UTF-8. Positions are character offsets, not byte offsets.
   */
  StringBuffer buffer;

	int position = 0;

  /* 
   * constructor reads the file into a memory buffer
   * @parameter url URL of the geodetic properties file
   * read errors are printed and leave the buffer unset
   */
  public GeodeticPropertyFile(URL url) throws IOException
  {
	InputStream in = null;
	try
	{
	  in = url.openStream();
	  InputStreamReader inr = new InputStreamReader(in, "UTF8");
	  BufferedReader bufr = new BufferedReader(inr);
	  Reader rd = bufr;
	  int b = 0;

	  // The buffer is created only after the stream opens. If reading fails partway, it is
	  // discarded.
	  buffer = new StringBuffer(4096);
	  
	  while ((b = rd.read()) != -1)
	  {
		buffer.append((char)b);
	  }
	  rd.close();
	}
	catch(Exception ex)
	{
	  buffer = null;
	  ex.printStackTrace();
	}
	finally
	{
	  if (in != null)
	  {
	    try { in.close(); } catch (IOException e) { }
	  }
	}
  }

	/* return current file pointer
	*/
	public long getFilePointer() throws IOException
	{
		if (buffer == null) throw new IOException ();
		return position;
	}

	/*
	 * method takes the file pointer to the new position
	 * @parameter newPointer
	 */
	public void seek(long newPointer) throws IOException
	{
		// Seeking to exactly the buffer length is allowed; anything beyond it throws.
		if (buffer == null || newPointer > buffer.length())
		  throw new IOException ();

		position = (int)newPointer;
	}

	/**
	* returns the length of the buffer
	*
	*/
	public long length() throws IOException
	{
		if (buffer == null) throw new IOException ();
		return buffer.length();
	}


	/*
	 * returns the next non-empty line and moves the current file pointer
	 * to its end; throws IOException when no line is left
	 */
	public String
	readLine() throws IOException
	{
		char ch;

		if (buffer == null) throw new IOException ();

		// Line breaks are skipped first, so blank lines are never returned.
		while (position < buffer.length())
		{
			ch = buffer.charAt(position);
			
			if (ch == '\n' || ch == '\r' || ch == '\n')
			  position++;
			else
			  {
			    int startPosition = position;
			    
			    position++;
			    
			    // The scan stops at the first line break or at the end of the buffer, whichever comes
			    // first. A line break at the stop position is not part of the returned text.
			    int len = buffer.length();
			    
			    while (position < len && ((ch = buffer.charAt(position)) != '\n') && ch != '\n' && ch != '\r')
			    {
					position++;

					if (position == len)
					  break;
			    }
			    // position is left on the stop character, and the next read skips it if it is a
			    // line break.
			    Object Object = buffer.substring(startPosition,position);
			    
			    return (String)Object;
			  }

		}
		throw new IOException ();
	}


};
