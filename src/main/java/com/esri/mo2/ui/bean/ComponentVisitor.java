package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowListener;
import java.util.EventListener;

/**
 * Provides a visitor design pattern for traversing <code>Container</code> hierarchies.
 *
 */
public abstract class ComponentVisitor {
	
	/**
	 * Visits a <code>Component</code> instance. 
	 */
	public abstract void visiting(Component comp);

	/**
	 * Passes the <code>ComponentVisitor</code> to the specified <code>Container</code> and children, 
	 * in pre-order traversal order. Visiting <code>Container</code> instances first and 
	 * then children.
	 * @param comp the <code>Container</code> to accept the <code>ComponentVisitor</code>
	 * @param visitor the <code>ComponentVisitor</code> 
	 */
	public static void preOrderVisit(Container comp, ComponentVisitor visitor) {
		// pre-order -- first visit parent than children		
		visitChildren(comp, visitor);
	}
	
	/* 
	 * passes the specified visitor to container children in pre-order traversal order
	 */
	private final static void visitChildren(Container cont, ComponentVisitor visitor) {		
		// Only the descendants of cont reach visiting; cont itself is never passed to it.
		Component comp;
		// The count is re-read on every pass, so children added or removed by visiting change how
		// far the loop runs.
		for (int i = 0; i < cont.getComponentCount(); i++) {				
			comp =  cont.getComponent(i);
			// The parent is visited before its subtree.
			visitor.visiting(comp);
			// Every Swing JComponent is a Container, so the walk also descends into the internal
			// children of Swing components.
			if (comp instanceof Container) {
				visitChildren((Container)comp, visitor);					
			}				 
		}
	}	
	
	/**
	 * Passes the <code>ComponentVisitor</code> to the specified <code>Container</code> and children, in post-order traversal order.
	 * Visiting <code>Container</code> children first and then the <code>Container</code> itself.
	 * @param cont the <code>Container</code> to accept the <code>ComponentVisitor</code>
	 * @param visitor the <code>ComponentVisitor</code> 
	 */
	public static void postOrderVisit(Container cont, ComponentVisitor visitor) {		
		// As in the pre-order walk, cont itself is not passed to visiting.
		visitChildrenPostOrder(cont, visitor);		
	}
	
	/*
	 * visits (passes specified visitor to visit) AWT container children in post-order traversal. 
	 * Visits children first and then the container itself.
	 */
	private final static void visitChildrenPostOrder(Container cont, ComponentVisitor visitor) {		
		// A null container visits nothing.
		if ((cont != null)) {
			// The count is taken once. If visiting removes children, later getComponent(i) calls
			// can run past the end.
			int count = cont.getComponentCount();
			Component comp;
			for (int i = 0; i < count; i++) {				
				comp =  cont.getComponent(i);				
				if (comp instanceof Container) {
					// The whole subtree is visited before comp itself.
					visitChildrenPostOrder((Container)comp, visitor);
				}
				visitor.visiting(comp);				 
			}
		}		
	}
		
	/**
	 * Creates a <code>ComponentVisitor</code> that on <code>visiting(Component)</code> set the font on
	 * the specified <code>Component</code>.
	 * @param font The font to set
	 * @see java.awt.Component#setFont(java.awt.Font)
	 */
	public static ComponentVisitor getFontVisitor(Font font) {
		// A null font makes each component inherit its parent's font.
		return new FontVisitor(font);		
	}
	
	/**
	 * 
	 * Creates a <code>ComponentVisitor</code> that on <code>visiting(Component)</code> set the background on
	 * the specified <code>Component</code>.
	 * @param color The background color to set
	 * @see java.awt.Component#setBackground(java.awt.Color)
	 */
	public static ComponentVisitor getBackgroundVisitor(Color color) {
		// A null color makes each component inherit its parent's background.
		return new BackgroundVisitor(color);		
	}

	/**
	 * 
	 * Creates a <code>ComponentVisitor</code> that on <code>visiting(Component)</code> set the foreground on
	 * the specified <code>Component</code>.
	 * @param color The foreground color to set
	 * @see java.awt.Component#setForeground(java.awt.Color)
	 */
	public static ComponentVisitor getForegroundVisitor(Color color) {
		// A null color makes each component inherit its parent's foreground.
		return new ForegroundVisitor(color);		
	}

	/**
	 * 
	 * Creates a <code>ComponentVisitor</code> that on <code>visiting(Component)</code> set the enabled on
	 * the specified <code>Component</code>.
	 * @param enabled The enabled value to set
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public static ComponentVisitor getEnableVisitor(boolean enabled) {
		// Applies to every descendant, but not to the container the walk starts from.
		return new EnableVisitor(enabled);		
	}
	
	/**
	 * 
	 * Creates a <code>ComponentVisitor</code> that on <code>visiting(Component)</code> removes all
	 * <code>ComponentListener</code>, <code>ContainerListener</code>,
	 * <code>FocusListener</code>, <code>HierarchyBoundsListener</code>,
	 * <code>HierarchyListener</code>, <code>InputMethodListener</code>,
	 * <code>KeyListener</code>, <code>MouseListener</code>,
	 * <code>MouseMotionListener</code>, <code>TextListener</code>, and
	 * <code>WindowListener</code>. 
	 * @see java.awt.Component#getListeners(java.lang.Class)
	 * @see java.awt.Component#removeComponentListener(java.awt.event.ComponentListener)
	 * @see java.awt.Container#removeContainerListener(java.awt.event.ContainerListener)
	 * @see java.awt.Component#removeFocusListener(java.awt.event.FocusListener)
	 * @see java.awt.Component#removeHierarchyBoundsListener(java.awt.event.HierarchyBoundsListener)
	 * @see java.awt.Component#removeHierarchyListener(java.awt.event.HierarchyListener)
	 * @see java.awt.Component#removeInputMethodListener(java.awt.event.InputMethodListener)
	 * @see java.awt.Component#removeKeyListener(java.awt.event.KeyListener)
	 * @see java.awt.Component#removeMouseListener(java.awt.event.MouseListener)
	 * @see java.awt.Component#removeMouseMotionListener(java.awt.event.MouseMotionListener)
	 * @see java.awt.TextComponent#removeTextListener(java.awt.event.TextListener)
	 * @see java.awt.Window#removeWindowListener(java.awt.event.WindowListener)
	 */
	public static ComponentVisitor getRemoveListenersVisitor() {
		return new ListenerRemovingVisitor();		
	}

	/*
	 * Removes all <code>ComponentListener</code>, <code>ContainerListener</code>,
	 * <code>FocusListener</code>, <code>HierarchyBoundsListener</code>,
	 * <code>HierarchyListener</code>, <code>InputMethodListener</code>,
	 * <code>KeyListener</code>, <code>MouseListener</code>,
	 * <code>MouseMotionListener</code>, <code>TextListener</code>, and
	 * <code>WindowListener</code>. 
	 */	
	private static final class ListenerRemovingVisitor extends ComponentVisitor {
		
		/**
		 * These codes only pick a switch branch in removeListeners. They need to be distinct;
		 * their values mean nothing else.
		 */
		private final static int COMPONENT_LISTENER =  2;
		private final static int CONTAINER_LISTENER =  3;		
		private final static int FOCUS_LISTENER     =  4;
		private final static int HIERARCHY_BOUNDS_LISTENER =  5;
		private final static int HIERARCHY_LISTENER = 6;
		private final static int INPUT_METHOD_LISTENER = 7;
		private final static int KEY_LISTENER       = 9;		
		private final static int MOUSE_LISTENER     = 10;
		private final static int MOUSE_MOTION_LISTENER = 11;
		private final static int TEXT_LISTENER      = 12;
		private final static int WINDOW_LISTENER    = 13;
		
		public void visiting(Component comp) {
			// remove all potential listeners
			removeListeners(comp, componentListenerClass == null ? (componentListenerClass = classForName("java.awt.event.ComponentListener")) : componentListenerClass, COMPONENT_LISTENER);	//$NON-NLS-1$
			// Restricted to Containers because the CONTAINER_LISTENER branch casts to Container.
			if (comp instanceof Container) {
				removeListeners(comp, containerListenerClass == null ? (containerListenerClass = classForName("java.awt.event.ContainerListener")) : containerListenerClass, CONTAINER_LISTENER ); //$NON-NLS-1$
			}
			removeListeners(comp, focusListenerClass == null ? (focusListenerClass = classForName("java.awt.event.FocusListener")) : focusListenerClass, FOCUS_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, hierarchyBoundsListenerClass == null ? (hierarchyBoundsListenerClass = classForName("java.awt.event.HierarchyBoundsListener")) : hierarchyBoundsListenerClass, HIERARCHY_BOUNDS_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, hierarchyListenerClass == null ? (hierarchyListenerClass = classForName("java.awt.event.HierarchyListener")) : hierarchyListenerClass, HIERARCHY_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, inputMethodListenerClass == null ? (inputMethodListenerClass = classForName("java.awt.event.InputMethodListener")) : inputMethodListenerClass, INPUT_METHOD_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, keyListenerClass == null ? (keyListenerClass = classForName("java.awt.event.KeyListener")) : keyListenerClass, KEY_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, mouseListenerClass == null ? (mouseListenerClass = classForName("java.awt.event.MouseListener")) : mouseListenerClass, MOUSE_LISTENER);	//$NON-NLS-1$
			removeListeners(comp, mouseMotionListenerClass == null ? (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass , MOUSE_MOTION_LISTENER);	//$NON-NLS-1$
			// Covers only AWT TextComponent; Swing text components are not touched by this branch.
			if (comp instanceof TextComponent) {
				removeListeners(comp, textListenerClass == null ? (textListenerClass = classForName("java.awt.event.TextListener")) : textListenerClass, TEXT_LISTENER);	//$NON-NLS-1$
			}
			// Restricted to Windows because the WINDOW_LISTENER branch casts to Window.
			if (comp instanceof Window) {
				removeListeners(comp, windowListenerClass == null ? (windowListenerClass = classForName("java.awt.event.WindowListener")) : windowListenerClass, WINDOW_LISTENER);	//$NON-NLS-1$
			}
		}

		private final void removeListeners(Component comp, Class listenerClass, int type) {
			// getListeners returns an array of the requested listener type, so each cast below
			// matches the branch chosen by type.
			EventListener[] li = comp.getListeners(listenerClass);
			for (int i = 0, l = li.length; i < l; i++) {
				// An unknown type code removes nothing.
				switch (type) {
					case COMPONENT_LISTENER:
						comp.removeComponentListener((ComponentListener)li[i]);
						break;
					case CONTAINER_LISTENER:
						((Container)comp).removeContainerListener((ContainerListener)li[i]);
						break;
					case FOCUS_LISTENER:
						comp.removeFocusListener((FocusListener)li[i]);
						break;
					case HIERARCHY_BOUNDS_LISTENER:
						comp.removeHierarchyBoundsListener((HierarchyBoundsListener)li[i]);
						break;
					case HIERARCHY_LISTENER:
						comp.removeHierarchyListener((HierarchyListener)li[i]);
						break;
					case INPUT_METHOD_LISTENER:
						comp.removeInputMethodListener((InputMethodListener)li[i]);
						break;
					case KEY_LISTENER:
						comp.removeKeyListener((KeyListener)li[i]);
						break;
					case MOUSE_LISTENER:
						comp.removeMouseListener((MouseListener)li[i]);
						break;
					case MOUSE_MOTION_LISTENER:
						comp.removeMouseMotionListener((MouseMotionListener)li[i]);
						break;
					case TEXT_LISTENER:
						((TextComponent)comp).removeTextListener((TextListener)li[i]);
						break;
					case WINDOW_LISTENER:
						((Window)comp).removeWindowListener((WindowListener)li[i]);
						break;
				}
			}			
		}
	};
	
	private static final class EnableVisitor extends ComponentVisitor {
		
		private boolean enabled;
		
		EnableVisitor(boolean enabled) {
			this.enabled = enabled;
		}

		public void visiting(Component comp) {
			// set enabled value on Component instance
			comp.setEnabled(enabled);
		}
		
	};

	private static final class ForegroundVisitor extends ComponentVisitor {
		
		private Color color;
		
		ForegroundVisitor(Color color) {
			this.color = color;
		}

		public void visiting(Component comp) {
			// set foreground color on Component instance
			comp.setForeground(color);
		}
		
	};
	
	private static final class BackgroundVisitor extends ComponentVisitor {
		
		private Color color;
		
		BackgroundVisitor(Color color) {
			this.color = color;
		}

		public void visiting(Component comp) {			
			comp.setBackground(color);
		}
		
	};
	
	private static final class FontVisitor extends ComponentVisitor {
		
		private Font font;
		
		FontVisitor(Font font) {
			this.font = font;
		}

		public void visiting(Component comp) {
			// sets comps font
			comp.setFont(font);
		}
		
	};

	/*
	 * Class.forName method that converts ClassNotFoundException to NoClassDefFoundError
	 */
	static Class classForName(String clsName) {
		// Turns the checked exception into an Error so callers need no throws clause.
		try {
			return Class.forName(clsName);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Per-class cache for classForName results; each field stays null until first used.
	 */
	static Class componentListenerClass   = null;
	static Class containerListenerClass   = null;
	static Class focusListenerClass  = null;
	static Class hierarchyBoundsListenerClass = null;
	static Class hierarchyListenerClass  = null;
	static Class inputMethodListenerClass = null;
	static Class keyListenerClass     = null;
	static Class mouseListenerClass   = null;
	static Class mouseMotionListenerClass = null;
	static Class textListenerClass = null;
	static Class windowListenerClass = null;


	
};
