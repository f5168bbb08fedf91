/*
 * Serves the local file system as a catalog source. Its roots are the machine's file system roots,
 * each wrapped as a read-only or writable folder whose connection is a FileSystemConnection. A
 * static list of FileHandler objects is filled when the class loads from the registered provider
 * objects, and FileFolder consults it to turn files into contents. connect, refresh and disconnect
 * do nothing, and the source always reports itself connected.
 */
package com.esri.mo2.src.file;

import com.esri.mo2.src.sys.BaseSource;
import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Source;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.ren.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FileSystemSource extends BaseSource implements Source {

	private final class ReadOnlyFolderContent extends FileFolder {

		ReadOnlyFolderContent(File file) {

			super(file);

		}

		protected Connection constructConnection() {

			return new FileSystemConnection();

		}

	}

	private final class WritableFileContent extends FileGcdFolder {

		WritableFileContent(File file) {

			super(file);

		}

		protected Connection constructConnection() {

			return new FileSystemConnection();

		}

	}

	/**
	 * Each accessor below locks on this list for its own call.
	 */
	private static ArrayList fileHandlers = new ArrayList();
	
  static Class fileHandlerClass = null;

  public static void addFileHandler(FileHandler handler) {

    synchronized (fileHandlers) {

      fileHandlers.add(handler);

    }

  }

  public static void removeFileHandler(FileHandler handler) {

    synchronized (fileHandlers) {

      fileHandlers.remove(handler);

    }

  }

  public static int getFileHandlerCount() {

    synchronized (fileHandlers) {

      return fileHandlers.size();

    }

  }

  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
   */
  public static FileHandler getFileHandler(int index) {

    synchronized (fileHandlers) {

      return (FileHandler) fileHandlers.get(index);

    }

  }

	static {
		try {
		  // Handlers registered as provider objects under the FileHandler class name are added in
		  // iterator order, which is the order FileFolder asks them in.
		  fileHandlerClass = (fileHandlerClass == null ? (fileHandlerClass = loadClass("com.esri.mo2.src.file.FileHandler"))
          : fileHandlerClass);
      Iterator fileHandlerIter = Provider.getProviderObjects(fileHandlerClass.getName());

			while (fileHandlerIter.hasNext()) {
				FileHandler handler = (FileHandler) fileHandlerIter.next();
				addFileHandler(handler);
			}
			// Image folders have no file handler; loading their class registers the factory a
			// project's image folders are read with, as the handlers do for theirs.
			loadClass("com.esri.mo2.map.img.ImageDirectoryFolder");

		} catch (Exception e) {

			// Only Exceptions are caught and printed here; a NoClassDefFoundError from loadClass
			// is an Error and is not caught.
			e.printStackTrace();

		}

	}

	public static boolean reversed;

  public FileSystemSource() {}

  /*
   * (non-Javadoc)
   * @see com.esri.mo2.src.sys.Source#getContent(java.lang.String)
   */
  public Content getContent(String dir) throws IOException {

    // A drive-less path gets a drive only when the working directory is drive-based: with user.dir
    // "C:\work" and dir "\temp", joinPath yields "C:\temp".
    String locDrive = getDriveLetter(System.getProperty("user.dir"));

    if (null != locDrive) {

      String filtDrive = getDriveLetter(dir);

      if (null == filtDrive) {
        dir = joinPath(locDrive, dir);
      }

    }

    return super.getContent(dir);

  }

  /*
   * Prefixes the path with the drive letter and a colon.
   */
  private final String joinPath(String drive, String filtPath) {

    StringBuffer sb = new StringBuffer(drive);
    sb.append(':');
    sb.append(filtPath);
    return sb.toString();

  }

  /*
   * Returns a single character drive letter for a drive-based path like c:\\temp, or returns null
   * for a path like /temp
   */
  private final String getDriveLetter(String path) {

    String drive = null;

    // A null or one-character path returns null without reading index 1.
    if (null != path && path.length() > 1 && path.charAt(1) == ':') {

      drive = path.substring(0, 1);

    }

    return drive;

  }

  public Content[] getRoots() throws IOException {

		final boolean cachedReversed = reversed;

		final File[] roots = File.listRoots();
		
    // A null result from File.listRoots gives an empty array instead of an exception.
    final int roCnt = null == roots ? 0 : roots.length;		

    final Content[] contents = new Content[roCnt];

    for (int r = 0; r < roCnt; r++) {

      contents[r] = createContent(roots[r]);

    }

    if (Action.controlFlag) {

      reversed = !cachedReversed;

    }

		return contents;
	}
  
  private Content createContent(File file) {
    
    Content content;
    
    // On Windows the A: and B: roots become read-only without calling canWrite, as does any root
    // that reports itself not writable; only the others get the writable folder type.
    if ((-1 != Util.getOSName().indexOf("windows") && (file.getPath().equalsIgnoreCase("A:\\") || file.getPath()
        .equalsIgnoreCase("B:\\")))|| file.canWrite() == false) {

      content = new ReadOnlyFolderContent(file);

    } else {

      content = new WritableFileContent(file);

    }
  
    return content;
    
  }

	public void connect() throws IOException {
		//no-op
	}

	public void refresh() throws IOException {
		//no-op
	}

	public void disconnect() throws IOException {
		//no-op
	}

	public boolean isConnected() {
		// Always true, since connect does nothing and there is no connection state to track.
		return true;
	}
	
	
	/**
	 * A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so callers need no
	 * checked handling.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
