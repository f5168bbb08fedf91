package com.esri.mo2.src.sys;

import java.util.StringTokenizer;

/**
 * Defines a utility class
 * 
 * @see com.esri.mo2.src.sys.ContentVisitor
 */

public class ContentUtility {

  // default separator between the components of an access string
  private static final char DEFAULT_SEPARATOR = '!';

  /**
   * Holds only static members, so it is never instantiated.
   */
  private ContentUtility() {
  }

  /*
   * access content
   */

  public static String getContentAccess(Content content, char separator) throws java.lang.Exception {
    if (content == null) {
      throw new IllegalArgumentException();
    }

    Connection connection = content.createConnection();

    // component 1 is the name of the connection class
    // component 2 is the content path
    // component 3 is the source connection
    StringBuffer access = new StringBuffer();
    // The access string is class name, path and connection string joined by the separator, for
    // example "pkg.Conn!/data/roads!srv". accessContent must be given the same separator to split
    // it back.
    access.append(connection.getClass().getName());
    access.append(separator);
    access.append(content.getPath());
    access.append(separator);
    access.append(connection.toString());
    return access.toString();
  }

  public static String getContentAccess(Content content) throws java.lang.Exception {
    return getContentAccess(content, DEFAULT_SEPARATOR);
  }

  public static Content accessContent(String access) throws java.lang.Exception {
    return accessContent(access, DEFAULT_SEPARATOR);
  }

  public static Content accessContent(String access, char separator) throws java.lang.Exception {
    // the first component in the access string is the connection class name
    // parse the access string
    StringTokenizer tokens = new StringTokenizer(access, separator + "");
    if (!tokens.hasMoreTokens()) {
      throw new InvalidAccessStringException();
    }
    // StringTokenizer skips empty tokens, so repeated separators count as one. An empty or
    // separator-only string yields no token and throws here.
    String sourceClassname = tokens.nextToken();

    if (!tokens.hasMoreTokens()) {
      throw new InvalidAccessStringException();
    }

    String path = tokens.nextToken();
    // The connection component is optional; without it the connection is set from an empty string.
    String host = "";
    if (tokens.hasMoreTokens()) {
      host = tokens.nextToken();
    }

    // Create an instance of the connection class.
    Connection connection = (Connection) Class.forName(sourceClassname).newInstance();
    connection.setConnection(host);
    // Order matters: the connection is configured before the source is fetched, and the source is
    // connected before content is requested.
    Source source = SourceCache.getSource(connection);
    source.connect();
    return source.getContent(path);
  }

  /**
   * Returns the index of the first exact name match. Failing that, it returns the first type whose
   * class is contentName's class or a subtype of it, and -1 otherwise.
   */
  public static int findContentType(String contentName, String[] contentTypes) {
    // first, search for the the content name without checking for assignability
    // of compatible subclasses of the name (this is faster)
    for (int i = 0; i < contentTypes.length; ++i) {
      if (contentTypes[i].equals(contentName)) {
        return i;
      }
    }

    // second, search for it while checking for assignability of compatible subclasses of the name

    // get the class
    try {
      Class contentClass = Class.forName(contentName);

      // for each content type, check whether the class is assignable from one
      // of its subclasses
      // if one of the subclasses can be assigned a value of this class
      // then the class is assignable from the subclass
      for (int i = 0; i < contentTypes.length; ++i) {
        Class contentTypeClass = null;
        try {
          contentTypeClass = Class.forName(contentTypes[i]);
          // True when contentTypes[i] names the same class as contentName, or a subclass or
          // implementor of it.
          if (contentClass.isAssignableFrom(contentTypeClass)) {
            return i;
          }
        } catch (Exception e) { // trap any random exceptions generated
          // from the subclasses of the name
        }
      }
    } catch (Exception e) {
      // ignore all exceptions from the classname
    }
    // Also reached when contentName itself cannot be loaded; type names that cannot be loaded are
    // skipped.
    return -1;
  }

  /*
   * traversal
   */

  // default to forward, and include the root container itself in traversal
  public static void traverse(Folder container, ContentVisitor visitor)
      throws java.io.IOException {
    traverse(container, visitor, true);
  }

  // default to include the root container itself in traversal
  public static void traverse(Folder container, ContentVisitor visitor, boolean forward)
      throws java.io.IOException {
    traverse(container, visitor, forward, true);
  }

  /**
   * With includeContainer false, the root is not passed to the visitor, but each child is still
   * visited and descended per the visitor's answer.
   */
  public static void traverse(Folder container, ContentVisitor visitor, boolean forward,
      boolean includeContainer) throws java.io.IOException {
    if (visitor == null) {
      throw new IllegalArgumentException();
    }
    if (includeContainer) {
      visitContent(visitor, forward, container);
    }
    else {
      // traverse immediate children only
      if (forward) {
        visitAll(visitor, container.getContents());
      }
      else {
        visitReverse(visitor, container.getContents());
      }
    }
  }

  private static final void visitAll(ContentVisitor visitor, Content[] contents)
      throws java.io.IOException {
    for (int i = 0; i < contents.length; ++i) {
      visitContent(visitor, true, contents[i]);
    }
  }

  private static final void visitReverse(ContentVisitor visitor, Content[] contents)
      throws java.io.IOException {
    // Counts down from the last index, so children are visited last to first. The forward flag is
    // passed on, so whole subtrees are reversed.
    for (int i = contents.length; --i >= 0;) {
      visitContent(visitor, false, contents[i]);
    }
  }

  private static void visitContent(ContentVisitor visitor, boolean forward, Content content)
      throws java.io.IOException {
    // The visitor's return value decides whether to descend. False prunes this folder's subtree,
    // and non-folders are never descended.
    boolean supercede = visitor.visiting(content);
    if (supercede && (content instanceof Folder)) {
      Folder container = (Folder) content;

      if (forward) {
        visitAll(visitor, container.getContents());
      }
      else {
        visitReverse(visitor, container.getContents());
      }
    }
  }

  /*
   * methods that deal with paths
   */

  public static Folder getRootFolder(Content content) {
    // Climbs parents while they report an equal connection, giving the topmost folder on the same
    // connection. A non-folder with no parent yields null.
    Connection connection = content.createConnection();
    Folder pcontainer = content.getParent();
    Folder container = content instanceof Folder ? (Folder) content : pcontainer;
    while (pcontainer != null && connection.equals(pcontainer.createConnection())) {
      container = pcontainer;
      pcontainer = pcontainer.getParent();
    }
    return container;
  }

  public static Content getContentForPath(Folder root, String path) throws java.io.IOException {
    // if the path is empty, return the root itself
    if (isBlank(path)) {
      return root;
    }

    String relativeStringToRoot;
    // An absolute path is resolved from the top folder on root's connection, and its first
    // component must be that folder's name.
    if (isAbsolutePath(path)) {
      // Identify the root
      root = getRootFolder(root);

      relativeStringToRoot = relativeToRoot(path, root.getName());

      // If the relative path is null, then that means the root element
      // and given path have nothing in common
      if (relativeStringToRoot == null) {
        // Null when the path does not begin with the root folder's name.
        return null;
      }

      if (isBlank(relativeStringToRoot)) {
        return root;
      }
    }
    else {
      relativeStringToRoot = path;
    }

    // recursively traverse the containment hierarchy to find the desired content
    return findContent(root, relativeStringToRoot);
  }

  private static final Content findContent(Folder root, String path) throws java.io.IOException {
    // The first child whose name prefixes the path wins. If that child is not a folder and path
    // remains, null is returned without trying siblings.
    for (Content content : root.getContents()) {
      String relativeString = relativeToRoot(path, content.getName());
      if (null != relativeString) {
        Content foundContent = null;
        if (relativeString.length() == 0) {
          foundContent = content;
        }
        else if (content instanceof Folder) {
          foundContent = findContent((Folder) content, relativeString);
        }
        return foundContent;
      }
    }
    return null;
  }

  private static final boolean isBlank(String val) {
    // Null, empty and whitespace-only strings all count as blank.
    return (val == null) || (val.trim().length() == 0);
  }

  private static final boolean isAbsolutePath(String p) {
    // Needs a non-empty string; callers check isBlank first. A drive prefix is skipped: "C:\x" is
    // absolute, and a bare "C:" also counts as absolute.
    char first = p.charAt(0);
    if (p.length() >= 2 && p.charAt(1) == ':' && Character.isLetter(first)) {
      // Skip over first two characters before wandering off
      first = p.length() > 2 ? p.charAt(2) : '/';
    }
    return (first == '/' || first == '\\');
  }

  /*
   * Returns the rest of path after the root name, or null if path doesn't start with root.
   */
  static final String relativeToRoot(String path, String root) {
    // The comparison is not case-sensitive
    String relativePath = null;
    String pathLower = path.toLowerCase();
    String rootLower = root.toLowerCase();
    // Matching is case-insensitive, but substrings come from the original path, so case is kept.
    // For example, ("/Data/roads", "data") gives "/roads", and ("DATA", "data") gives "".
    if (pathLower.equals(rootLower) || pathLower.equals('/' + rootLower)
        || pathLower.equals(('\\') + rootLower)) {
      return "";
    }
    else if (root.equals("/") && pathLower.startsWith(root)) {
      // A root named "/" only strips the leading character: "/a/b" gives "a/b".
      relativePath = path.substring(1);
    }
    else if (pathLower.startsWith(rootLower + '\\') || pathLower.startsWith(rootLower + '/')) {
      // The separator is kept: ("data/roads", "data") gives "/roads", which the next level matches
      // through its leading-separator case.
      relativePath = path.substring(root.length());
    }
    else if (pathLower.startsWith(('\\') + rootLower + '\\')
        || pathLower.startsWith('/' + rootLower + '/')) {
      relativePath = path.substring(root.length() + 1);
    }
    return relativePath;
  }

  /*
   * static helper classes
   */

  public static class InvalidAccessStringException extends java.io.IOException {
  }
}
