/*
 * Builds a Swing panel for choosing where a point label sits around its point and how far it is
 * rotated. Placement is an integer code from 1 to 8 running clockwise from north-west (1 NW, 2 N,
 * 3 NE, 4 E, 5 SE, 6 S, 7 SW, 8 W), shown as a three-by-three grid of buttons with a disabled
 * centre, and the angle comes from a 0 to 360 slider. The constructor stores both values, builds
 * the components in jbInit, then pushes the stored values back into the buttons and slider. Button
 * clicks, arrow keys and setPlacement all write the placement field, while getPlacement re-reads
 * it from whichever button is selected.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the user choose the placement and rotation angle of a point label.
 */
public class LabelPointPlacement extends javax.swing.JPanel {
    /**
     * Sits at the west edge with only its titled border, while the direction grid goes in the
     * centre.
     */
    JPanel pointPositionPanel = new JPanel();
    JPanel rotationPanel = new JPanel(new GridBagLayout());

    /**
     * Placement code, 1 to 8 clockwise from north-west; both constructors overwrite this initial
     * 3, and getPlacement recomputes it from the buttons.
     */
    private int placement = 3;
    /**
     * Rotation in degrees as last set by the constructor, setAngle or the slider listener.
     */
    private int angle = 0;

    Border etchedBorder;
    Border rotationBorder;
    Border emptyBorder;
    TitledBorder placementBorder;
    TitledBorder pointPositionBorder;

    FlowLayout flowLayout = new FlowLayout();
    JRadioButton radioButton1 = new JRadioButton();
    JRadioButton radioButton2 = new JRadioButton();
    JRadioButton radioButton3 = new JRadioButton();
    JLabel angleValueLabel = new JLabel();
    JLabel counterClockwiseLabel = new JLabel();
    JSlider angleSlider = new JSlider();
    ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Assigned by createDirectionPanel; getPlacement and setPlacement dereference them, so they
     * only work after the grid has been built.
     */
    PlacementButton northButton;
    PlacementButton northEastButton;
    PlacementButton northWestButton;
    PlacementButton westButton;
    PlacementButton eastButton;
    PlacementButton southButton;
    PlacementButton southEastButton;
    PlacementButton southWestButton;

    /**
     * Maps the clicked button's action command back to a code by comparing it with the same
     * localized bundle strings used to label the buttons, so both sides must use the same keys.
     * Only a selection counts, and the centre command leaves the code unchanged.
     */
    ActionListener directionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JRadioButton b = (JRadioButton) e.getSource();
            if (b.isSelected()) {
                LabelPointPlacement.this.requestFocus();
                if (b.getActionCommand().equals(Resource.getBundleText("NW")))
                    placement = 1;
                else if (b.getActionCommand().equals(Resource.getBundleText("N")))
                    placement = 2;
                else if (b.getActionCommand().equals(Resource.getBundleText("NE")))
                    placement = 3;
                else if (b.getActionCommand().equals(Resource.getBundleText("W")))
                    placement = 8;
                else if (b.getActionCommand().equals(Resource.getBundleText("C"))) {
                    // the center position cannot be chosen
                } else if (b.getActionCommand().equals(Resource.getBundleText("E")))
                    placement = 4;
                else if (b.getActionCommand().equals(Resource.getBundleText("SW")))
                    placement = 7;
                else if (b.getActionCommand().equals(Resource.getBundleText("S")))
                    placement = 6;
                else if (b.getActionCommand().equals(Resource.getBundleText("SE")))
                    placement = 5;
            }
        }
    };


    /**
     * An exception from jbInit is logged and construction carries on. setPlacement runs after
     * jbInit because it selects buttons jbInit creates, and it turns an unknown code into 3, so
     * new LabelPointPlacement(9, 0) ends up on NE.
     */
    public LabelPointPlacement(int placement, int angle) {

        this.placement = placement;
        this.angle = angle;

        try {
            jbInit();
        } catch (Exception e) {
            MessageCentre.get().log(this, e);
        }
        setPlacement(this.placement);
        // Shows the initial angle on the slider and the value label.
        syncSliderToAngle();
    }

    /**
     * Defaults to north (code 2) with no rotation.
     */
    public LabelPointPlacement() {
        this(2, 0);
    }


    /**
     * Component initialization.
     */
    void jbInit() throws Exception {
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        placementBorder = new TitledBorder(etchedBorder, Resource.getBundleText("Placement"));
        rotationBorder = new TitledBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0), Resource.getBundleText("RotationAngle"));
        emptyBorder = BorderFactory.createEmptyBorder();
        pointPositionBorder = new TitledBorder(emptyBorder, Resource.getBundleText("PointPosition"));

        setLayout(new BorderLayout());
        setBorder(placementBorder);

        pointPositionPanel.setBorder(pointPositionBorder);
        pointPositionPanel.setLayout(new BorderLayout());

        rotationPanel.setBorder(rotationBorder);
        angleValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        angleValueLabel.setText("0");
        counterClockwiseLabel.setText(Resource.getBundleText("CounterClockwise"));
        // The value is set while the slider still has its default 0 to 100 range, then the maximum
        // widens to 360; minor ticks fall every 45 degrees and labelled major ticks at 0, 90, 180,
        // 270 and 360.
        angleSlider.setValue(0);
        angleSlider.setMaximum(360);
        angleSlider.setMajorTickSpacing(90);
        angleSlider.setPaintTicks(true);
        angleSlider.setMinorTickSpacing(45);
        angleSlider.setPaintLabels(true);
        // Keeps angle and the value label in step with every slider move.
        angleSlider.addChangeListener(new AngleSliderListener());
        // With BorderLayout, the direction grid added later without a constraint fills the centre,
        // between this panel on the west and the rotation panel on the east.
        add(pointPositionPanel, BorderLayout.WEST);

        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setVgap(1);

        // Built with the placement the constructor already stored, so the matching button starts
        // selected.
        JPanel temp = createDirectionPanel(true, placement, directionListener);
        // GridBagLayout copies the constraints on add, so this one object is edited between calls:
        // row 0 puts the value label in column 0 and the counter-clockwise text in column 1, and
        // row 1 stretches the slider across both columns.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 3, 1, 3);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        rotationPanel.add(angleValueLabel, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        rotationPanel.add(counterClockwiseLabel, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        rotationPanel.add(angleSlider, gridBagConstraints);

        add(temp);
        add(rotationPanel, BorderLayout.EAST);
    }

    /**
     * Loads a normal and a selected icon for each of the nine grid cells, stores the eight
     * direction buttons in the fields, and passes the shared buttonGroup and the given listener to
     * every button, the centre included. The returned panel stacks three horizontal rows, forwards
     * requestFocus to the west button and turns Right and Left key presses into selectNext and
     * selectPrevious.
     */
    public JPanel createDirectionPanel(boolean enable, int defaultLabelPlacement,
                                       ActionListener listener) {
        new Util();
        Util instance = Util.sharedInstance();
        ImageIcon bl = instance.loadImageIcon("ren/bl.gif", "BottomLeftLayoutButton");
        ImageIcon blsel = instance.loadImageIcon("ren/bldn.gif", "SelectedBottomLeftLayoutButton");
        ImageIcon bm = instance.loadImageIcon("ren/bm.gif", "BottomMiddleLayoutButton");
        ImageIcon bmsel = instance.loadImageIcon("ren/bmdn.gif", "SelectedBottomMiddleLayoutButton");
        ImageIcon br = instance.loadImageIcon("ren/br.gif", "BottomRightLayoutButton");
        ImageIcon brsel = instance.loadImageIcon("ren/brdn.gif", "SelectedBottomRightLayoutButton");
        ImageIcon c = instance.loadImageIcon("ren/c.gif", "CenterLayoutButton");
        ImageIcon csel = instance.loadImageIcon("ren/cdn.gif", "SelectedCenterLayoutButton");
        ImageIcon ml = instance.loadImageIcon("ren/ml.gif", "MiddleLeftLayoutButton");
        ImageIcon mlsel = instance.loadImageIcon("ren/mldn.gif", "SelectedMiddleLeftLayoutButton");
        ImageIcon mr = instance.loadImageIcon("ren/mr.gif", "MiddleRightLayoutButton");
        ImageIcon mrsel = instance.loadImageIcon("ren/mrdn.gif", "SelectedMiddleRightLayoutButton");
        ImageIcon tl = instance.loadImageIcon("ren/tl.gif", "TopLeftLayoutButton");
        ImageIcon tlsel = instance.loadImageIcon("ren/tldn.gif", "SelectedTopLeftLayoutButton");
        ImageIcon tm = instance.loadImageIcon("ren/tm.gif", "TopMiddleLayoutButton");
        ImageIcon tmsel = instance.loadImageIcon("ren/tmdn.gif", "SelectedTopMiddleLayoutButton");
        ImageIcon tr = instance.loadImageIcon("ren/tr.gif", "TopRightLayoutButton");
        ImageIcon trsel = instance.loadImageIcon("ren/trdn.gif", "SelectedTopRightLayoutButton");

        final JPanel direction = new JPanel() {
            public void requestFocus() {
                westButton.requestFocus();
            }
        };
        direction.setLayout(new BoxLayout(direction, BoxLayout.Y_AXIS));
        direction.setAlignmentY(Component.TOP_ALIGNMENT);
        direction.setAlignmentX(Component.LEFT_ALIGNMENT);

        Box topBoxes = Box.createHorizontalBox();
        Box middleBoxes = Box.createHorizontalBox();
        Box bottomBoxes = Box.createHorizontalBox();

        // When disabled, code 0 matches no button, so nothing starts selected and getPlacement
        // then reports 3.
        if (!enable)
            defaultLabelPlacement = 0;

        northWestButton = new PlacementButton(tl, tlsel, Resource.getBundleText("NW"), Resource.getBundleText("SetToNorthWest"), listener, buttonGroup, defaultLabelPlacement == 1);
        northWestButton.setEnabled(enable);
        topBoxes.add(northWestButton);
        northButton = new PlacementButton(tm, tmsel, Resource.getBundleText("N"), Resource.getBundleText("SetToNorth"), listener, buttonGroup, defaultLabelPlacement == 2);
        northButton.setEnabled(enable);
        topBoxes.add(northButton);
        northEastButton = new PlacementButton(tr, trsel, Resource.getBundleText("NE"), Resource.getBundleText("SetToNorthEast"), listener, buttonGroup, defaultLabelPlacement == 3);
        northEastButton.setEnabled(enable);
        topBoxes.add(northEastButton);

        westButton = new PlacementButton(ml, mlsel, Resource.getBundleText("W"), Resource.getBundleText("SetToWest"), listener, buttonGroup, defaultLabelPlacement == 8);
        westButton.setEnabled(enable);
        middleBoxes.add(westButton);
        // The centre button gets the group and listener but is never preselected, and is disabled
        // right after being added as the second component of the middle row.
        middleBoxes.add(new PlacementButton(c, csel, Resource.getBundleText("C"), Resource.getBundleText("SetToCenter"), listener, buttonGroup, false));
        middleBoxes.getComponent(1).setEnabled(false);
        eastButton = new PlacementButton(mr, mrsel, Resource.getBundleText("E"), Resource.getBundleText("SetToEast"), listener, buttonGroup, defaultLabelPlacement == 4);
        eastButton.setEnabled(enable);
        middleBoxes.add(eastButton);

        southWestButton = new PlacementButton(bl, blsel, Resource.getBundleText("SW"), Resource.getBundleText("SetToSouthWest"), listener, buttonGroup, defaultLabelPlacement == 7);
        southWestButton.setEnabled(enable);
        bottomBoxes.add(southWestButton);
        southButton = new PlacementButton(bm, bmsel, Resource.getBundleText("S"), Resource.getBundleText("SetToSouth"), listener, buttonGroup, defaultLabelPlacement == 6);
        southButton.setEnabled(enable);
        bottomBoxes.add(southButton);
        southEastButton = new PlacementButton(br, brsel, Resource.getBundleText("SE"), Resource.getBundleText("SetToSouthEast"), listener, buttonGroup, defaultLabelPlacement == 5);
        southEastButton.setEnabled(enable);
        bottomBoxes.add(southEastButton);

        direction.add(topBoxes);
        direction.add(middleBoxes);
        direction.add(bottomBoxes);

        direction.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
                    selectNext();
                }
                if (event.getKeyCode() == KeyEvent.VK_LEFT) {
                    selectPrevious();
                }
            }
        });
        return direction;
    }

    /**
     * Steps the code clockwise, wrapping above the group's button count minus one; with nine
     * buttons in the group that bound is 8, so 8 (W) goes to 1 (NW) while 4 (E) goes to 5 (SE).
     */
    final void selectNext() {
        int current = getPlacement();
        int next;
        if (current + 1 > buttonGroup.getButtonCount() - 1)
            next = 1;
        else
            next = current + 1;

        setPlacement(next);
    }

    /**
     * Steps counter-clockwise; below 1 it wraps to the button count minus one, so with nine
     * buttons in the group 1 (NW) goes to 8 (W).
     */
    final void selectPrevious() {
        int current = getPlacement();
        int previous;

        int last = buttonGroup.getButtonCount();
        if (current - 1 < 1) {
            previous = last - 1;
        } else {
            previous = current - 1;
        }

        setPlacement(previous);
    }

    public int getAngle() {
        return angle;
    }

    /**
     * The slider clamps the value to 0 to 360, and when its value actually changes the listener
     * overwrites angle with the clamped value; setAngle(400) with the slider at 90 leaves angle at
     * 360.
     */
    public void setAngle(int angle) {
        this.angle = angle;

        angleSlider.setValue(angle);
    }

    /**
     * Reads the code from the selected button rather than trusting the field, then stores it back;
     * with no button selected, as in a disabled grid, it returns 3.
     */
    public int getPlacement() {
        if (northEastButton.isSelected()) {
            placement = 3;
        } else if (northButton.isSelected()) {
            placement = 2;
        } else if (northWestButton.isSelected()) {
            placement = 1;
        } else if (westButton.isSelected()) {
            placement = 8;
        } else if (eastButton.isSelected()) {
            placement = 4;
        } else if (southWestButton.isSelected()) {
            placement = 7;
        } else if (southButton.isSelected()) {
            placement = 6;
        } else if (southEastButton.isSelected()) {
            placement = 5;
        } else {
            placement = 3;
        }
        return placement;
    }

    /**
     * Selects the button for the given placement; unknown values fall back to 3.
     */
    public void setPlacement(int placement) {
        this.placement = placement;
        switch (this.placement) {
            case 3:
                northEastButton.setSelected(true);
                break;
            case 2:
                northButton.setSelected(true);
                break;
            case 1:
                northWestButton.setSelected(true);
                break;
            case 8:
                westButton.setSelected(true);
                break;
            case 4:
                eastButton.setSelected(true);
                break;
            case 7:
                southWestButton.setSelected(true);
                break;
            case 6:
                southButton.setSelected(true);
                break;
            case 5:
                southEastButton.setSelected(true);
                break;
            // Covers 0 and any code outside 1 to 8, such as the 0 a disabled grid uses, by
            // selecting NE and storing 3.
            default:
                northEastButton.setSelected(true);
                this.placement = 3;
        }
    }

    /**
     * The slider fires a change event only when its value differs, so for angle 0 the label keeps
     * the "0" set in jbInit, while any other angle reaches the label through AngleSliderListener.
     */
    private void syncSliderToAngle() {
        angleSlider.setValue(angle);
    }

    /**
     * Writes each new slider value into angle and shows it as text in the value label.
     */
    class AngleSliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent evt) {
            JSlider slider = (JSlider) evt.getSource();
            angle = slider.getValue();

            angleValueLabel.setText(new Integer(angle).toString());
        }
    }

}
