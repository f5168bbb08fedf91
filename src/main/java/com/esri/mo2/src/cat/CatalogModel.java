/*
 * Maintains one catalog tree and a static registry of content providers keyed by connection type.
 * Providers found when the class loads, plus a default one, are registered, each getting its root
 * folder created from its root path. Adding a connection asks the matching provider for content,
 * hangs it under that provider's root folder, remembers it per connection and notifies listeners;
 * removing the connection undoes this. Paths match by name segment, ignoring case and accepting
 * either slash.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.Connection;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.sys.spi.Provider;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.ReadOnlyIterator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class CatalogModel
{
	public static final String PATH_SEPARATOR = System.getProperty("file.separator");
	private static CatalogModel instance = null;
	/**
	 * Static, so it survives clear; keyed by connection class name, which addConnection and
	 * getProvider look up.
	 */
	private static HashMap providers = new HashMap();
	/**
	 * Holds the content each connection contributed, so removal takes out exactly those items; its
	 * keys also decide whether a connection is already present.
	 */
	private HashMap contentsByConnection = new HashMap();
	private CatalogModelEventDispatcher listeners = null;
	private CatalogFolder rootFolder = new CatalogFolder(ResourceBundle.getResourceText("TreeRootName"));

	static DefaultContentProvider defaultProvider = new DefaultContentProvider();

	static
	{
		initialize();
	}

	public static void initialize()
	{
		try
		{
			// Providers are discovered under the ContentProvider interface name. A failure while
			// registering or initializing one is logged and the loop moves on; a provider whose
			// initialize alone failed stays registered.
			Iterator providerObjects = Provider.getProviderObjects((contentProviderClass == null?(contentProviderClass = loadClass("com.esri.mo2.src.cat.ContentProvider")):contentProviderClass).getName());
			while (providerObjects.hasNext())
			{
				ContentProvider provider = (ContentProvider)providerObjects.next();
				try
				{
					addProvider(provider);
					provider.initialize();
				}
				catch (Exception e)
				{
					MessageCentre.get().log(provider, e);
					e.printStackTrace();
				}
			}
			// Added last, so it replaces any discovered provider that reports the same connection
			// type.
			addProvider(defaultProvider);
		}
		catch (Exception e)
		{
			MessageCentre.get().log(get(), e);
		}

		// Records a root connection with no content, so that object counts as present while
		// removeConnection, which skips NullConnection, never drops it.
		NullConnection rootConnection = new NullConnection();
		get().contentsByConnection.put(rootConnection, null);
	}

	public static synchronized void addProvider(ContentProvider provider)
		throws IOException
	{
		get();
		// The root folder is created first, so a root path that cannot be resolved throws
		// IOException and the provider is not registered; a provider of an already registered type
		// replaces the earlier one.
		resolveOrCreateFolder(provider.getRootPath());
		providers.put(provider.getConnectionType(), provider);
	}

	/**
	 * connectionType must be non-null; the type whose name equals NullConnection's name is never removed.
	 */
	public static synchronized void removeProvider(String connectionType)
	{
		if(false == connectionType.equals((rootConnectionClass == null?(rootConnectionClass = loadClass("com.esri.mo2.src.cat.NullConnection")):rootConnectionClass).getName()))
			providers.remove(connectionType);
	}

	public static int getProviderCount()
	{
		return providers.size();
	}

	public static Iterator getProviders()
	{
		Iterator iterator = providers.values().iterator();
		return new ReadOnlyIterator(iterator);
	}

	public static ContentProvider getProvider(String connectionType)
	{
		return (ContentProvider)providers.get(connectionType);
	}

	/**
	 * Content naming its own provider is answered at once; otherwise the provider registered for
	 * the content's connection class is used, and the fallback below runs when there is none.
	 */
	public static ContentProvider getProvider(Content content)
	{
		int guard = CatalogModel.guardFlag;
		ContentProvider provider = null;
		if(content instanceof ProviderContent)
			provider = ((ProviderContent)content).getProvider();
		if(null == provider)
		{
			Connection connection = content.createConnection();
			if(connection != null)
			{
				provider = getProvider(connection.getClass().getName());
				if((guard == 0) && (provider != null))
					return provider;
			}
			// fall back to the provider whose root path is the longest prefix of the content's path
			String bestPath = "";
			String catalogPath = getCatalogPath(content);
			Iterator providerIterator = getProviders();
			int checkPending;
			if(guard != 0)
				checkPending = 0;
			else
				checkPending = 1;
			while(true)
			{
				if(checkPending != 0)
				{
					if(!providerIterator.hasNext())
						return provider;
					checkPending = 0;
				}
				else
				{
					ContentProvider candidate = (ContentProvider)providerIterator.next();
					Folder candidateRoot = getProviderRoot(candidate.getConnectionType());
					String rootPath = (candidateRoot == null) ? null : getCatalogPath(candidateRoot);
					// Prefixes are compared as text, with case. For content at Catalog/Files/a.shp
					// and provider roots Catalog and Catalog/Files, both match and Catalog/Files
					// is kept as the longer; null is returned when no root matches.
					if((rootPath != null) && (catalogPath.startsWith(rootPath)) && (rootPath.length() > bestPath.length()))
					{
						provider = candidate;
						bestPath = rootPath;
					}
					checkPending = 1;
				}
			}
		}
		return provider;
	}

	/**
	 * After clear, the next call builds a new model with an empty tree and connection map, while
	 * the static provider registry is kept.
	 */
	public static CatalogModel get()
	{
		CatalogModel model = instance;
		if(model == null)
		{
			model = new CatalogModel();
			instance = model;
		}
		return model;
	}

	public void performAction(ContentAction action)
	{
		ContentProvider provider = getProvider(action.getContent());
		if(provider != null)
			provider.performAction(action);
	}

	public static void clear()
	{
		instance = null;
	}

	public Folder getRoot()
	{
		return this.rootFolder;
	}

	/**
	 * Resolves without creating folders; null for an unknown type, a path with no existing folder,
	 * or a path that fails to resolve.
	 */
	public static Folder getProviderRoot(String connectionType)
	{
		CatalogFolder root = null;
		ContentProvider provider = getProvider(connectionType);
		if(provider != null)
		{
			String rootPath = provider.getRootPath();

			try
			{
				root = resolveFolder(rootPath);
			}
			catch (Exception e)
			{
				// an unresolvable root path yields no provider root
			}
		}

		return root;
	}

	public synchronized boolean addConnection(Connection connection)
		throws IOException
	{
		boolean added = false;
		// A null or already present connection is refused, as is one whose class has no registered
		// provider.
		if(null != connection && false == this.hasConnection(connection))
		{
			String connectionType = connection.getClass().getName();
			ContentProvider provider = (ContentProvider)providers.get(connectionType);
			if(provider != null)
				added = this.attachConnection(provider, connection);
		}

		return added;
	}

	public synchronized boolean removeConnection(Connection connection)
	{
		boolean removed = false;
		// NullConnection connections are never removed.
		if(null != connection && false == connection instanceof NullConnection && this.hasConnection(connection))
			removed = this.detachConnection(connection);
		return removed;
	}

	/**
	 * Prepends each ancestor's name with a trailing slash, except a root named "/", then appends
	 * the content's own name. For a.shp in folder Files under root Catalog this gives
	 * Catalog/Files/a.shp; under a root named "/" it gives /Files/a.shp.
	 */
	public static String getCatalogPath(Content content)
	{
		StringBuffer buffer = new StringBuffer();
		Folder parent = content.getParent();
		int checkPending;
		if(CatalogModel.guardFlag != 0)
			checkPending = 0;
		else
			checkPending = 1;
		while(true)
		{
			if(checkPending != 0)
			{
				if(parent == null)
				{
					buffer.append(content.getName());
					return buffer.toString();
				}
				checkPending = 0;
				continue;
			}
			String name = parent.getName();
			if(false == name.equals("/"))
				name = name + "/";
			buffer.insert(0, name);
			parent = parent.getParent();
			checkPending = 1;
		}
	}

	public void refresh(Folder folder)
		throws IOException
	{
		// Refreshed before the event fires, so listeners see the new contents; type 2 marks a
		// refresh, as attach and detach use 0 and 1.
		folder.refresh();
		Connection connection = folder.createConnection();
		Folder parent = folder.getParent();
		this.fireModelEvent(connection, parent, folder, 2);
	}

	public synchronized void addCatalogModelListener(CatalogModelListener listener)
	{
		getListeners().add(listener);
	}

	public void removeCatalogModelListener(CatalogModelListener listener)
	{
	}

	private final CatalogModelEventDispatcher getListeners()
	{
		if(this.listeners == null)
			this.listeners = new CatalogModelEventDispatcher();
		return this.listeners;
	}

	private final void fireModelEvent(Connection connection, Folder folder, Content content, int type)
	{
		CatalogModelEvent event = new CatalogModelEvent(connection, folder, content, type);
		this.getListeners().fireEvent(event);
	}

	private final boolean hasConnection(Connection connection)
	{
		return this.contentsByConnection.containsKey(connection);
	}

	/**
	 * Records nothing unless the provider builds content and its root folder already exists; then
	 * each item is added to that folder and announced with a type 0 event.
	 */
	private boolean attachConnection(ContentProvider provider, Connection connection)
		throws IOException
	{
		boolean attached = false;
		Content[] contents = provider.constructContent(connection);
		if(null != contents)
		{
			CatalogFolder root = resolveFolder(provider.getRootPath());
			if(null != root)
			{
				this.contentsByConnection.put(connection, contents);
				int index = 0;
				int checkPending;
				if(CatalogModel.guardFlag != 0)
					checkPending = 0;
				else
					checkPending = 1;
				while(true)
				{
					if(checkPending != 0)
					{
						if(index >= contents.length)
							return true;
						checkPending = 0;
					}
					else
					{
						Content content = contents[index];
						root.addContent(content);
						this.fireModelEvent(connection, root, content, 0);
						index++;
						checkPending = 1;
					}
				}
			}
		}

		return attached;
	}

	/**
	 * Takes each recorded item out of its own parent folder with a type 1 event, then forgets the
	 * connection; a connection with no recorded content yields false.
	 */
	private boolean detachConnection(Connection connection)
	{
		boolean detached = false;
		Content[] contents = (Content[])this.contentsByConnection.get(connection);
		if(null != contents)
		{
			CatalogFolder root = null;
			for(int index = 0; index < contents.length; index++)
			{
				Content content = contents[index];
				root = (CatalogFolder)content.getParent();
				root.removeContent(content);
				this.fireModelEvent(connection, root, content, 1);
			}

			this.contentsByConnection.remove(connection);
			detached = true;
		}

		return detached;
	}

	/**
	 * A blank path gives the root, and a path that does not resolve gives null. A leading root
	 * name is stripped first: with root Catalog, catalog/Files becomes /Files, which then matches
	 * a child named Files; a path naming only the root returns the root, and one without the root
	 * name is searched from the root as given.
	 */
	public Content getContent(String path)
		throws IOException
	{
		Content content = getRoot();
		if(false == isBlank(path))
		{
			String relative = relativePath(path, content.getName());
			if(null != relative)
				path = relative;
			if(path.length() > 0)
				content = findContent((Folder)content, path, path, false, false);
		}

		return content;
	}

	private static CatalogFolder resolveFolder(String path)
		throws IOException
	{
		return resolveFolderPath(path, false);
	}

	private static CatalogFolder resolveOrCreateFolder(String path)
		throws IOException
	{
		return resolveFolderPath(path, true);
	}

	/**
	 * Resolves like getContent but requires every match to be a CatalogFolder; with create set,
	 * missing folders along the path are made.
	 */
	private static CatalogFolder resolveFolderPath(String path, boolean create)
		throws IOException
	{
		CatalogFolder root = (CatalogFolder)get().getRoot();
		if(!isBlank(path))
		{

			String relative = relativePath(path, root.getName());
			if(null != relative)
				path = relative;
			if(path.length() > 0)
				root = (CatalogFolder)findContent(root, path, path, create, true);
		}

		return root;
	}

	/**
	 * Walks one matching child per level and throws IOException when a matched child is not a
	 * CatalogFolder but only provider roots are allowed, or when the path continues below a
	 * non-folder. When create is set, a missing tail is created under the deepest folder reached.
	 */
	private static final Content findContent(Folder folder, String fullPath, String path, boolean create, boolean providerRootsOnly)
		throws IOException
	{
		Content found = null;
		Content[] contents = folder.getContents();
		// When the search under a matching child finds nothing, the remaining children are still
		// tried.
		for(int index = 0; (null == found) && (index < contents.length); index++)
		{
			Content child = contents[index];
			String remainder = relativePath(path, child.getName());
			if(null != remainder)
			{
				boolean exactMatch = remainder.length() == 0;
				if((providerRootsOnly) && (false == child instanceof CatalogFolder) || (!exactMatch) && (false == child instanceof Folder))
				{
					String message = ResourceBundle.formatMessage("InvalidContentProviderRootPath", new Object[]
					{
						fullPath
					});
					throw new IOException(message);
				}
				if(exactMatch)
					found = child;
				else
					found = findContent((Folder)child, fullPath, remainder, create, providerRootsOnly);
			}
		}
		if((null == found) && create)
			found = createChildFolder((CatalogFolder)folder, path);
		return found;
	}

	/**
	 * Creates one subfolder per segment, each inside the one before, and returns the deepest. For
	 * /A/B, A is created, its remainder /B gives segment B, and B's remainder is empty, so B is
	 * returned.
	 */
	private static CatalogFolder createChildFolder(CatalogFolder parent, String path)
	{
		CatalogFolder child;
		do
		{
			String segment = firstSegment(path);
			child = parent.createSubfolder(segment);
			String remainder = relativePath(path, segment);
			if(remainder.length() <= 0)
				break;
			parent = child;
			path = remainder;
		}
		while(true);

		return child;
	}

	private static boolean isBlank(String text)
	{
		boolean blank = false;
		blank = (null == text) || (text.trim().length() == 0);
		return blank;
	}

	/**
	 * Strips a leading name from a path, ignoring case and accepting either slash or one leading
	 * separator: gives an empty string when the path is just the name, the rest still starting
	 * with its separator when a separator follows the name, and null otherwise. For name Data,
	 * data\x gives \x and Database gives null; a name of "/" strips only the first character of a
	 * path starting with a slash.
	 */
	private static String relativePath(String path, String name)
	{
		String result = null;
		String lowerPath = path.toLowerCase();
		String lowerName = name.toLowerCase();
		if((lowerPath.equals(lowerName)) || (lowerPath.equals("/" + lowerName)) || (lowerPath.equals("\\" + lowerName)))
		{
			result = "";
		}
		else if(name.equals("/") && (lowerPath.startsWith(name)))
		{
			result = path.substring(1);
		}
		else if((lowerPath.startsWith(lowerName + "\\")) || (lowerPath.startsWith(lowerName + "/")))
		{
			result = path.substring(name.length());
		}
		else if((lowerPath.startsWith("\\" + lowerName + "\\")) || (lowerPath.startsWith("/" + lowerName + "/")))
		{
			result = path.substring(1 + name.length());
		}
		return result;
	}

	/**
	 * Returns the text up to the first slash or backslash, after skipping one leading separator:
	 * \A/B gives A and A gives A. The path must not be empty, or charAt throws.
	 */
	private static String firstSegment(String path)
	{
		int start = 0;
		int end = path.length();
		if((path.charAt(0) == '\\') || (path.charAt(0) == '/'))
			start = 1;

		int backslashIndex = path.indexOf('\\', start);

		int slashIndex = path.indexOf('/', start);

		if((backslashIndex >= 0) || (slashIndex >= 0))
			if((backslashIndex >= 0) && (slashIndex >= 0))
				end = backslashIndex < slashIndex?backslashIndex:slashIndex;
			else if(backslashIndex >= 0)
				end = backslashIndex;
			else
				end = slashIndex;
		return path.substring(start, end);
	}

	/**
	 * Walks up from the content's parent and returns true as soon as a parent equals the folder,
	 * false at the top; the content itself is not compared, so a folder is not its own ancestor.
	 */
	public static boolean isAncestorOf(Folder folder, Content content)
	{
		int guard = CatalogModel.guardFlag;
		boolean found = false;
		Folder parent = content.getParent();
		int checkPending;
		if(guard != 0)
			checkPending = 0;
		else
			checkPending = 1;
		while(true)
		{
			if(checkPending != 0)
			{
				if((false == found) && (null != parent))
				{
					checkPending = 0;
					continue;
				}
				return found;
			}
			if(parent.equals(folder))
			{
				found = true;
				if(guard == 0)
				{
					checkPending = 1;
					continue;
				}
			}
			parent = parent.getParent();
			checkPending = 1;
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class contentProviderClass;
	static Class rootConnectionClass;
	// when nonzero, the catalog loops skip their first bound check
	public static int guardFlag;
}
