package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.GrayFilter;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * A <code>Legend</code> is a container class representing the
 * smallest unit of visual organization in the table of contents (Toc).
 * <p>
 * A check box (with default size of 13x13) is used for the toggle/visible
 * control of the associated Layer.
 *
 */
public class Legend extends JComponent {

	private Color selectionBackgroundColor = new Color(206, 207, 255);

	/**
	 * The value returned by isOptimizedDrawingEnabled.
	 */
	private final static boolean ENABLE_FLAG = false;

	/**
	 * Extra height added to the content height of a <code>Legend</code>.
	 */
	private final static int PADDING = 5;

	/**
	 * The <code>layer</code> represented by this <code>Legend</code>
	 */
	private Layer layer;

	/**
	 * Whether this <code>Legend</code> is selected.
	 */
	private boolean selected;

	/** whether details are shown */
	private boolean showDetails;

	private final static Color HIGHLIGHT_COLOR = new Color(175, 255, 175);

	private static BlinkTimer blinkTimer;

	/** delay between animation color flashes */
	private static final int BLINK_DELAY = 300;

	/**
	 * reference to the image to show when the check box is checked.
	 */
	private static Image CHECK_IMAGE;

	/**
	 * reference to the image to show when the check box is checked and
	 * disabled.
	 */
	private static Image DISABLED_CHECK_IMAGE;

	/**
	 * the path to icon images.
	 */
	private static final String ICON_PATH = "toc/";

	/**
	 * the icon image filename extension.
	 */
	private static final String ICON_EXTENSION = ".gif";

	/**
	 * check icon name.
	 */
	private static final String ICON_NAME = "Check";

	/**
	 * The toc object
	 */
	Toc toc;

	public Color getSelectionBackgroundColor() {
		return selectionBackgroundColor;
	}

	public void setSelectionBackgroundColor(Color selectionBackgroundColor) {
		this.selectionBackgroundColor = selectionBackgroundColor;
	}

	static {
		// Loaded once for every Legend; the grayed variant is derived from the same image, so both
		// have the same size and drawing position.
		CHECK_IMAGE = loadIcon(ICON_NAME);
		DISABLED_CHECK_IMAGE = GrayFilter.createDisabledImage(CHECK_IMAGE);
	}

	/**
	 * the title label.
	 */
	private LegendTitle title;

	/**
	 * data listener that blinks the check box while the layer loads.
	 */
	private LayerLoadListener layerLoadListener;

	/**
	 * the toggle button.
	 */
	private LegendCheckBox checkBox;

	/**
	 * Constructor for creating a <code>Legend</code> component.
	 *
	 * @param legendLayer the <code>Layer</code> associated with
	 * this <code>Legend</code>
	 *
	 * @param toc the <code>Toc</code> associated with this <code>Legend</code>
	 */
	public Legend(Layer legendLayer, Toc toc) {
		this.selected = false;
		this.showDetails = true;
		this.toc = toc;

		// With no layout manager, doLayout places the check box and title itself through
		// layoutChildren.
		super.setLayout(null);

		checkBox = new LegendCheckBox(this);
		super.add(checkBox);

		//start with empty text; updateTitle sets the real text.
		title = new LegendTitle(this, "");
		super.add(title);

		// The colors must exist before setLayer, which may attach the load listener whose blinking
		// reads animationColors.
		initAnimationColors();
		setLayer(legendLayer);

		// Selection and drag listeners are added only after the layer is set, so getLayer is never
		// null when they run.
		addMouseListener(new LegendClickListener(this));

		addMouseMotionListener(new LegendDragScroller(this));
		addMouseListener(new LegendDragHandler(this));
	}

	public void toggleSelected() {
		checkBox.toggle();
	}

	/**
	 * Overrides isOptimizedDrawingEnabled() so repainting happens properly.
	 * @return false to allow correct repainting
	 */
	public boolean isOptimizedDrawingEnabled() {
		// Returning false tells Swing that children may overlap, so repaints go through this
		// component and the selection frame is not lost.
		return this.ENABLE_FLAG;
	}

	/**
	 * return the associated toc.
	 */
	public Toc getToc() {
		return toc;
	}

	/**load an image.
	 * @param iconName the image file name from the icon path
	 * @return the image loaded
	 */
	private static final Image loadIcon(String iconName) {
		Image image = null;
		try {
			image = Resource.getIcon(ICON_PATH + iconName + ICON_EXTENSION);
		} catch (Exception ex) {
			MessageCentre.get().log(iconName, ex);
		}
		return image;
	}

	/**
	 * Determines if the passed event is a plain left click versus one with
	 * modifiers or a different button
	 */
	private final boolean isPlainLeftClick(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) &&
				!e.isControlDown() &&
				!e.isMetaDown() &&
				!e.isShiftDown();
	}

	public Dimension getPreferredSize() {
		// Width follows the Toc, and height is the taller child plus 5. For example, a 13 px box
		// and a 17 px title give 22.
		Dimension pref = new Dimension(toc.getWidth(), getContentHeight() +
									   PADDING);
		return pref;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getSize() {
		// Always reports the preferred size, whatever bounds were actually set.
		return getPreferredSize();
	}

	/** when component is resized, recalc position of child items.
	 That is to say, the checkbox and title label.
	 */
	public void doLayout() {
		layoutChildren();
	}

	/**
	 * return reference to checkbox.
	 */
	public final JComponent getCheckBox() {
		return checkBox;
	}

	/**
	 * return reference to the child title label object.
	 */
	public final JComponent getTitle() {
		return title;
	}

	/**
	 * define starting animation behavior for blinking when layer first loaded.
	 */
	private final void initAnimationColors() {
		// Six steps at 300 ms each make one 1.8 second blink cycle.
		animationColors = new LinkedList();
		animationColors.add(Color.white);
		animationColors.add(Color.white);
		animationColors.add(HIGHLIGHT_COLOR);
		animationColors.add(Color.green);
		animationColors.add(Color.green);
		animationColors.add(HIGHLIGHT_COLOR);
	}

	/**
	 * color animation sequence for blinking while layer loads.
	 */
	private LinkedList animationColors;

	/**
	 * substitute a collection of Color's to define what colors to display
	 * in what appears to be blinking while a layer is loading.
	 */
	public void setAnimationColors(Collection animationColors) {
		// An empty list is rejected because advanceBlinkColor indexes into it. The collection is
		// copied, so later changes by the caller have no effect here.
		if (animationColors == null || animationColors.size() == 0) {
			throw new IllegalArgumentException();
		}
		this.animationColors = new LinkedList(animationColors);
	}

	/**
	 * overrides JComponent.setBackground.
	 * also - sets title and checkbox backgrounds.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		checkBox.setBackground(bg);
		updateTitleBackground(bg);

	}

	private final void updateTitleBackground(Color parentBgColor) {
		// The title alone carries the selection color; the Legend and check box keep the parent
		// background.
		title.setBackground(isSelected() ?
							selectionBackgroundColor : parentBgColor);
	}

	public void setSelected(boolean selected) {
		// Only a real change repaints, so repeated calls cost nothing.
		if (this.selected != selected) {
			this.selected = selected;

			updateTitleBackground(getBackground());

			repaint();

			title.repaint();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public Layer getLayer() {
		return layer;
	}

	/**
	 * set Layer property.  Hook up layer to image load listener.
	 */
	private final void setLayer(Layer newLayer) {
		if (newLayer == null) {
			throw new IllegalArgumentException();
		}
		this.layer = newLayer;

		// Only dataset layers get a load listener, so other layers never blink.
		if (layer instanceof DatasetLayer) {
			DatasetLayer dslayer = (DatasetLayer)layer;
			layerLoadListener = new LayerLoadListener();
			dslayer.getDataset().addDataListener(layerLoadListener);
		}

		//name this component after the layer
		setName(newLayer.getName());

		updateTitle();

		repaint();
	}

	/**
	 * update this Legend to reflect the current state of its associated
	 * layer: the check box shows the layer's visibility and the title
	 * shows the layer's name.
	 */
	void updateTitle() {
		// Every update resyncs the check box with the layer's visibility.
		checkBox.setChecked(getLayer().isVisible());

		// The label text is padded with two spaces on each side, so it is trimmed before it is
		// compared with the trimmed layer name.
		String oldTitle = title.getLabelText().trim();
		String newTitle = getTitleText();

		if (!oldTitle.equals(newTitle)) {
			Color tempBg = getBackground();
			if (title != null) {
				super.remove(title);
			}
			// The title is replaced rather than relabelled. The new component has no background or
			// bounds until updateTitleBackground and the next layout set them.
			title = new LegendTitle(this, newTitle);

			super.add(title);
			updateTitleBackground(tempBg);
		}
	}
	public void refresh() {
		updateTitle();
	}

	void setTitleForeground(Color fgColor) {
		title.setForeground(fgColor);
		updateTitle();
	}

	public String getTitleText() {
		return getLayer().getName().trim();
	}


	boolean isTitleEmpty() {
		String temp = getTitleText();
		return temp == null || temp.length()==0;
	}


	public void setShowDetails(boolean showDetails) {
		this.showDetails = showDetails;
	}

	/**
	 * returns the show-details flag.
	 */
	public boolean getShowDetails() {
		return showDetails;
	}

	/** paint component to indicate selected status.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isSelected()) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(getBackground().darker().darker());
			// Two nested raised rectangles form a 2 px frame; getContentWidth subtracts the same 2
			// px while selected.
			g.draw3DRect(0,0,w-1,h-1,true);
			g.draw3DRect(1,1,w-3,h-3,true);
		}
	}

	/**
	 * calc max height of checkbox or title.
	 * assumes both heights can vary.
	 */
	int getContentHeight() {
		int h = checkBox.getHeight();
		// A blank layer name leaves the height set by the check box alone.
		if (!isTitleEmpty()) {
			h = Math.max(h, title.getHeight());
		}
		return h;
	}

	/** calc its own width from parent's current width
	 */
	int getContentWidth() {
		int ttlWidth = getWidth();
		if (isSelected()) ttlWidth -= 2;
		return ttlWidth;
	}

	/**
	 * calculate the size and location for the child components of the Legend.
	 */
	void layoutChildren() {
		Dimension checkBoxD = checkBox.getPreferredSize();
		// The box sits at (3,3). With its 13 px width the title starts at x = 3 + 13 + 1 = 17.
		checkBox.setBounds(3,3,checkBoxD.width,checkBoxD.height);

		// getTitleX reads the check box bounds set just above, so this order matters.
		int titleX = getTitleX();
		//recalc title size
		Dimension titleD = title.getPreferredSize();
		title.setBounds( titleX, 2, titleD.width, titleD.height);

	}


	int getTitleX() {
		int x = 1;
		int checkBoxWidth = checkBox.getWidth();
		// A hidden check box has width 0, and the title then starts at x = 1.
		if (checkBoxWidth > 0) {
			x += checkBoxWidth + checkBox.getX();
		}
		return x;
	}

	/**
	 * average the two input colors together.
	 */
	private final Color blendColors(Color c1, Color c2) {
		// Integer average per channel: for example, 255 and 0 give 127.
		return new Color((c1.getRed()+c2.getRed())/2,
						 (c1.getGreen()+c2.getGreen())/2,
						 (c1.getBlue()+c2.getBlue())/2,
						 (c1.getAlpha()+c2.getAlpha())/2);
	}

	/**
	 * Label of a class row of this legend; it greys out with the legend.
	 */
	final class LegendLabel extends JLabel {
		LegendLabel(String text) {
			super(text);
			setOpaque(true);
		}
		public boolean isEnabled() {
			return Legend.this.isEnabled();
		}
	}
	// Inner classes

	/**
	 * consolidated mouse adapter for mouse clicked events
	 */
	private static final class LegendClickListener extends MouseAdapter {

		private final Legend legend;

		private LegendClickListener(Legend legend) {
			this.legend = legend;
		}

		/**
		 * process mouseClicked event (as opposed to a press/release combo)
		 * and fire a legend-clicked TocEvent from it.
		 */
		public final void mouseClicked(final MouseEvent mouseEvent) {

			// A disabled Legend ignores clicks completely, and no TocEvent is fired.
			if (!legend.isEnabled()) {
				return;
			}

			// now let TOC fire changes to all its listeners.
			// catcher of event will decide what action to take.
			if (legend.toc.isAutoSelecting()) {
				// Only a plain left click toggles selection. Modified clicks still fire the event
				// so listeners can handle them.
				if (legend.isPlainLeftClick(mouseEvent)) {
					legend.setSelected(!legend.isSelected());
				}
			}
			// event type 1: legend clicked
			legend.toc.fireTocEvent(new TocEvent(legend.toc,
									  TocEvent.CLICK, legend, mouseEvent));

			// get the focus back on the parent panel
			legend.toc.getLegendContainer().setFocusVisible(!legend.toc.getLegendContainer().hasFocus());
			// Focus returns to the legend panel so keyboard handling stays there after a click.
			legend.toc.getLegendContainer().requestFocus();
		}

	}


	/**
	 * handler for moving Legends up and down with a simple drag and drop
	 */
	private static final class LegendDragHandler extends MouseAdapter {

		private final Legend legend;

		private LegendDragHandler(Legend legend) {
			this.legend = legend;
			etchedBorder = new EtchedBorder(EtchedBorder.RAISED);
		}

		private final Border etchedBorder;

		private Legend pressedLegend;
		private Legend targetLegend;

		public final void mousePressed(MouseEvent mouseEvent) {
			Legend lgnd = (Legend)mouseEvent.getComponent();
			// A drag starts only on a selected Legend whose layer may be moved.
			if (lgnd.isSelected() && isLayerMovable(lgnd.getLayer())) {
				LegendPanel _legendPanel =
						(LegendPanel)mouseEvent.getComponent().getParent();
				_legendPanel.setPressedLegend(
						mouseEvent.getComponent());
				((JComponent)mouseEvent.getComponent()).setBorder(
						etchedBorder);
				_legendPanel.setDragging(true);
				pressedLegend = (Legend)mouseEvent.getComponent();
			}
		}

		public final void mouseReleased(MouseEvent mouseEvent) {
			LegendPanel _legendPanel =
					(LegendPanel)mouseEvent.getComponent().getParent();
			// remove border
			if (_legendPanel.getPressedLegend() != null) {
				((JComponent)_legendPanel.getPressedLegend()).setBorder(
						null);
				// Reordering needs an active drag that ends over a Legend other than the pressed
				// one.
				if ((_legendPanel.getHoveredLegend() != null) &&
						(_legendPanel.isOver()) &&
						(_legendPanel.getHoveredLegend() !=
						 _legendPanel.getPressedLegend()) &&
						(_legendPanel.isDragging())) {

					// The panel children are reordered first, and the same move is then applied to
					// the layer container so the map's draw order follows the legends.
					Component[] _components =
							_legendPanel.getComponents();
					// find pressed and hovered component locations
					int _pressedLegendIndex = 0;
					int _hoveredLegendIndex = 0;
					for (int i = 0; i <
							_legendPanel.getComponentCount(); i++) {
						if (_components[i] ==
								_legendPanel.getPressedLegend()) {
							_pressedLegendIndex = i;
							pressedLegend =
									(Legend)_components[i];
						}
						if (_components[i] ==
								_legendPanel.getHoveredLegend()) {
							_hoveredLegendIndex = i;
							targetLegend =
									(Legend)_components[i];
						}

					}
					// remove Legend and insert at new location
					_legendPanel.remove(_pressedLegendIndex);
					_legendPanel.add(_components[_pressedLegendIndex],
												 _hoveredLegendIndex);
					_legendPanel.setPressedLegend(_legendPanel.getComponent(
							_hoveredLegendIndex));
					_legendPanel.setHoveredLegend(_legendPanel.getComponent(
							_hoveredLegendIndex));

					// force relayout
					_legendPanel.invalidate();
					_legendPanel.validate();
					_legendPanel.repaint();

					// update map
					Layer _parentLayer = _legendPanel.getParentLayer();
					// A layer inside a group moves within that group; any other layer moves within
					// the map's layerset.
					if (_parentLayer instanceof GroupLayer) {
						GroupLayer _groupLayer =
								(GroupLayer)_parentLayer;
						_groupLayer.getSize();
						int pressedId = _groupLayer.indexOf(pressedLegend.getLayer());
						int targetId = _groupLayer.indexOf(targetLegend.getLayer());
						// indexOf returns a negative value when the layer is absent, and the move
						// is then skipped.
						if ((pressedId >= 0) & (targetId >= 0)) {
							_groupLayer.moveLayer(pressedId, targetId);
						}
					}
					if (_parentLayer == null || !(_parentLayer instanceof GroupLayer)) {
						Layerset _layerset = legend.toc.getMap().
								getLayerset();
						_layerset.getSize();
						int pressedId = _layerset.indexOf(pressedLegend.getLayer());
						int targetId = _layerset.indexOf(targetLegend.getLayer());
						if ((pressedId >= 0) & (targetId >= 0)) {
							_layerset.moveLayer(pressedId, targetId);
						}
					}

					// Redraw so the new layer order appears on the map.
					legend.toc.getMap().redraw();
				}
			}
			// Drag state is cleared on every release, whether or not anything moved.
			_legendPanel.setDragging(false);
			_legendPanel.setPressedLegend( (Component)null);
			_legendPanel.setHoveredLegend(null);
		}

		public final void mouseEntered(MouseEvent mouseEvent) {
			LegendPanel _legendPanel =
					(LegendPanel)mouseEvent.getComponent().getParent();
			_legendPanel.setOver(true);
			_legendPanel.setHoveredLegend(mouseEvent.getComponent());
			if (_legendPanel.isOver()) {
				((JComponent)mouseEvent.getComponent()).setBorder(
						etchedBorder);
			}
		}

		public final void mouseExited(MouseEvent mouseEvent) {
			LegendPanel _legendPanel =
					(LegendPanel)mouseEvent.getComponent().getParent();
			_legendPanel.setOver(false);
			_legendPanel.setHoveredLegend(null);
			((JComponent)mouseEvent.getComponent()).setBorder(null);
		}

		/**
		 * Check if the layer can be moved.
		 *<p> The layers in an ImageServerLayer cannot be moved
		 * if canChange is false.
		 * @param layer the layer
		 * @see com.esri.mo2.map.img.ImageServerLayer#getCanChange
		 */
		private final boolean isLayerMovable(Layer layer) {
			boolean canMove = true;
			// Layers with no parent, or with a parent that is not an ImageServerLayer, are always
			// movable.
			if (layer != null && layer.getParent() != null &&
					layer.getParent() instanceof ImageServerLayer) {
				canMove = ( (ImageServerLayer)layer.getParent()).
						getCanChange();
			}
			return canMove;
		}

	}

	private static final class LegendDragScroller extends MouseMotionAdapter {

		private final Legend legend;

		private LegendDragScroller(Legend legend) {
			this.legend = legend;
		}

		public final void mouseDragged(MouseEvent mouseEvent) {
			int _scrollStep = 16;
			JScrollBar _verticalScrollBar = legend.toc.getVerticalScrollBar();
			LegendPanel _legendPanel = legend.toc.getLegendContainer();
			// The event component must sit inside the legend panel, because the walk up the
			// parents stops only when it reaches the panel.
			int _yRelativeToLegendPanel = _legendPanel.getY() +
					mouseEvent.getY();
			Component _mouseEventComponent = mouseEvent.getComponent();
			while (_mouseEventComponent != _legendPanel) {
				_yRelativeToLegendPanel =
						_yRelativeToLegendPanel +
						_mouseEventComponent.getY();
				_mouseEventComponent = _mouseEventComponent.getParent();
			}

			// Each drag event past the top or bottom edge scrolls 16 px toward that edge.
			if (_yRelativeToLegendPanel < 0) {
				_verticalScrollBar.setValue(_verticalScrollBar.
											getValue() - _scrollStep);
			}

			if (_yRelativeToLegendPanel > legend.toc.getVisibleRect().height) {
				_verticalScrollBar.setValue(_verticalScrollBar.getValue() +
											_scrollStep);
			}

			return;
		}
	}

	/**
	 * Label showing the title of the Layer attached to this Legend.
	 *
	 */
	final static class LegendTitle extends JComponent {

		private JLabel label;

		private final Legend legend;

		LegendTitle(Legend parentLegend, String titleTxt) {

			legend = parentLegend;

			// Two spaces of padding on each side; updateTitle trims them before comparing.
			label = new JLabel(new StringBuffer().append("  ")
							   .append(titleTxt)
							   .append("  ").toString());
			// The label is never added to a container and is painted directly, so it needs an
			// explicit size to paint at all.
			label.setSize(label.getPreferredSize());

		}

		public Dimension getPreferredSize() {
			return label.getPreferredSize();
		}

		public void setFont(Font newFont) {
			super.setFont(newFont);
			label.setFont(newFont);
		}

		/** passes fgColor to embedded label.
		 */
		public void setForeground(Color fgColor) {
			// Only the embedded label takes the color; this component's own foreground is
			// unchanged.
			label.setForeground(fgColor);
		}

		public void paintComponent(Graphics g) {

			super.paintComponent(g);
			int h = getHeight();
			int w = getWidth();

			// part 1: cap the title label if it extends past
			// the legend's content width
			// 1. find title label's x-coordinate within the legend

			Point absoluteTitleLocation = SwingUtilities.convertPoint(this,
					0, 0,
					legend);

			// 2. find where title should be capped

			int titleCapBoundary = legend.getContentWidth();

			// 3. cap title if too long

			if (absoluteTitleLocation.x + w > titleCapBoundary) {
				// For example, a content width of 200 with the title at x = 17 clips drawing to
				// 183 px.
				w = titleCapBoundary - absoluteTitleLocation.x;
				g.clipRect(0, 0, w, h);
			}

			// part 2: draw background
			// repaint background to remove previous images,
			// to clean the screen

			g.setColor(this.getBackground());
			g.fillRect(0, 0, w, h);

			label.setEnabled(legend.isEnabled());
			label.paint(g);

		}

		String getLabelText() {
			return label.getText();
		}
	}

	final static class LegendCheckBox extends JComponent {

		private int blinkIndex = 0;

		private Color savedBackground;

		private boolean checked = false;

		private CheckBoxBlinkListener blinkListener =
				new CheckBoxBlinkListener();

		private final Legend legend;

		LegendCheckBox(Legend _legend) {
			legend = _legend;
			this.addMouseListener(new CheckBoxMouseListener(this));
		}

		void toggle() {
			if (legend.isEnabled()) {
				boolean _checked = !isChecked();
				setChecked(_checked);
				// Paint now so the new check state shows before the map redraw below runs.
				paintImmediately(0, 0, getWidth(), getHeight());
				legend.getLayer().setVisible(_checked);
				legend.toc.getMap().redraw();
				// event type 0: layer visibility changed
				legend.toc.fireTocEvent(new TocEvent(legend.toc,
										  TocEvent.CHECK, legend));
			}
		}

		void setChecked(boolean _checked) {
			// This only records the state. Callers handle repainting and layer visibility.
			checked = _checked;
		}

		boolean isChecked() {
			return checked;
		}

		void startBlink() {
			// Saved so stopBlink can restore the color shown before blinking.
			savedBackground = getBackground();
			// One static timer serves every Legend. The first blinking box creates it, and later
			// ones only add listeners.
			if (blinkTimer == null) {
				blinkTimer = new BlinkTimer(legend, blinkListener);
			} else {
				blinkTimer.addBlinkListener(blinkListener);
			}
		}

		void stopBlink() {
			blinkTimer.removeBlinkListener(blinkListener);
			setBackground(savedBackground);
			repaint();
		}

		/*
		 * set the background to the next animation color.
		 */
		private void advanceBlinkColor() {
			setBackground((Color)legend.animationColors.get(blinkIndex));
			blinkIndex++;
			// With six colors the index runs 0 to 5 and then wraps to 0.
			if (blinkIndex >= legend.animationColors.size()) {
				blinkIndex = 0;
			}
		}

		public void paintComponent(Graphics g) {

			super.paintComponent(g);
			int h = getHeight();
			int w = getWidth();
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);

			// part 2: draw image
			Image image = CHECK_IMAGE;
			if (legend.isEnabled()) {
				g.draw3DRect(0, 0, w - 1, h - 1, true);
				g.draw3DRect(1, 1, w - 3, h - 3, false);
			} else {
				Color blendedColor = legend.blendColors(
						getBackground(), getForeground());
				// disabled: blended border and grayed check image
				g.setColor(blendedColor);
				g.drawRect(0, 0, w, h);
				image = DISABLED_CHECK_IMAGE;
			}
			if (isChecked()) {
				g.drawImage(image, 2, 2, this);
			}
		}

		public Dimension getPreferredSize() {
			// A hidden box reports 0x0, which moves the title left to x = 1.
			final int STD_LEGEND_CHECKBOX_DIMENSION = 13;

			int d = 0;
			if (isVisible()) {
				d = STD_LEGEND_CHECKBOX_DIMENSION;
			}
			return new Dimension(d, d);
		}

		private final class CheckBoxBlinkListener implements ActionListener {
			public void actionPerformed(ActionEvent evt) {
				advanceBlinkColor(); // change background color
				repaint();
			}
		}

		private static final class CheckBoxMouseListener extends MouseAdapter {

			private final LegendCheckBox cb;

			private CheckBoxMouseListener(LegendCheckBox cb) {
				this.cb = cb;
			}

			public void mouseReleased(MouseEvent mouseEvent) {
				cb.toggle();
			}
		}
	}

	private final class LayerLoadListener extends DataAdapter {

		/**
		 * Counts overlapping loads. Blinking starts on the change from 0 to 1 and stops on the
		 * change from 1 to 0, so two begun events and one completed event keep it blinking.
		 */
		int activeCount = 0;

		public void begun(DataEvent de) {
			adjustActiveCount(1);
		}

		public void completed(DataEvent de) {
			adjustActiveCount( -1);
		}

		/**
		 * Synchronized so the check against zero and the count update happen as one step.
		 */
		private synchronized void adjustActiveCount(int offset) {
			if (offset > 0) {
				if (activeCount == 0) {
					checkBox.startBlink();
				}
			}
			activeCount += offset;
			if (offset < 0) {
				if (activeCount == 0) {
					checkBox.stopBlink();
				}
			}
		}
	}

	private static final class BlinkTimer extends Timer {

		private final Legend legend;

		BlinkTimer(Legend legend, ActionListener listener) {
			super(BLINK_DELAY, listener);
			this.legend = legend;
			// The Timer constructor already registered the listener, so a count of 1 means this
			// first listener is present and the timer can start.
			if (listenerList.getListenerCount() == 1) {
				start();
			}
		}

		synchronized void addBlinkListener(ActionListener listener) {
			// 	start timer if it is the first to be added
			if (listenerList.getListenerCount() == 0) {
				start();
			}
			addActionListener(listener);
		}

		synchronized void removeBlinkListener(ActionListener listener) {
			removeActionListener(listener);
			//stop timer if no listeners
			if (listenerList.getListenerCount() == 0) {
				stop();
			}
		}
	}
}
