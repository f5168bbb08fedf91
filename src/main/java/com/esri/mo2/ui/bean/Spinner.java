/*
 * Wraps a Swing JSpinner around an integer SpinnerNumberModel with a step of 1, and relays its
 * change notifications to registered SpinnerListeners. The spinner listens to itself, so each
 * model change reaches stateChanged, which calls dataChanged and then SpinnerEvent on each
 * listener. Bounds are kept both in int fields, which the bound getters read, and in the model,
 * which the value getters read.
 */
package com.esri.mo2.ui.bean;

import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Spinner extends JSpinner
    implements ChangeListener
{

    public Spinner(int min, int max, int value)
    {
        // SpinnerNumberModel takes (value, min, max, step) in that order, so the arguments are
        // reordered here; the model rejects a value outside min..max with
        // IllegalArgumentException.
        super(new SpinnerNumberModel(value, min, max, 1));
        suppressEvents = false;
        // Listening to itself is what turns every model change into the listener callbacks in
        // stateChanged.
        super.addChangeListener(this);
        maximumValue = max;
        minimumValue = min;
        defaultValue = value;
        this.value = defaultValue;
    }

    public Spinner(int min, int max)
    {
        // Starts at the minimum; for example Spinner() becomes Spinner(10), then Spinner(0, 10),
        // then Spinner(0, 10, 0).
        this(min, max, min);
    }

    public Spinner(int max)
    {
        this(0, max);
    }

    public Spinner()
    {
        this(10);
    }

    public void setNumberFieldWidth(int columns)
        throws IllegalArgumentException
    {
    }

    public void setValue(int value)
    {
        // Boxes the int and hands it to the model, which fires the change that reaches
        // stateChanged when the value differs.
        super.setValue(new Integer(value));
    }

    public int getIntValue()
    {
        // Each numeric getter parses the text of the model's current value, so the number is
        // converted from its string form rather than cast.
        return (new Integer(getValue().toString())).intValue();
    }

    public float getFloatValue()
    {
        return (new Float(getValue().toString())).floatValue();
    }

    public double getDoubleValue()
    {
        return (new Double(getValue().toString())).doubleValue();
    }

    public String getStringValue()
    {
        return getValue().toString();
    }

    public void setMaximumValue(int value)
    {
        // The field and the model are updated together so getMaximumValue agrees with the bound
        // the model enforces.
        maximumValue = value;
        ((SpinnerNumberModel)getModel()).setMaximum(new Integer(value));
    }

    public int getMaximumValue()
    {
        return maximumValue;
    }

    public void setMinimumValue(int value)
    {
        minimumValue = value;
        ((SpinnerNumberModel)getModel()).setMinimum(new Integer(value));
    }

    public int getMinimumValue()
    {
        return minimumValue;
    }

    public int getDefaultValue()
    {
        return defaultValue;
    }

    public synchronized void addSpinnerListener(SpinnerListener l)
    {
        // The list is created on first registration, and a listener already present is not added
        // twice.
        if(spinnerListeners == null)
            spinnerListeners = new Vector();
        if(!spinnerListeners.contains(l))
            spinnerListeners.add(l);
    }

    public synchronized void removeSpinnerListener(SpinnerListener l)
    {
        if(spinnerListeners != null && spinnerListeners.contains(l))
            spinnerListeners.remove(l);
    }

    protected void fireSpinnerEvent(SpinnerEvent e)
    {
        if(spinnerListeners != null)
        {
            for(int i = 0; i < spinnerListeners.size(); i++)
                ((SpinnerListener)spinnerListeners.get(i)).SpinnerEvent(e);
        }
    }

    protected void fireDataChanged(SpinnerEvent e)
    {
        if(spinnerListeners != null)
        {
            for(int i = 0; i < spinnerListeners.size(); i++)
                ((SpinnerListener)spinnerListeners.get(i)).dataChanged(e);
        }
    }

    public synchronized void addItemListener(ItemListener l)
    {
        if(itemListeners == null)
            itemListeners = new Vector();
        if(!itemListeners.contains(l))
            itemListeners.addElement(l);
    }

    public void stateChanged(ChangeEvent e)
    {
        // One event is built per change and passed to dataChanged on every listener before any
        // SpinnerEvent callback runs.
        SpinnerEvent se = new SpinnerEvent(e.getSource());
        fireDataChanged(se);
        fireSpinnerEvent(se);
    }

    private int maximumValue;
    private int value;
    private int minimumValue;
    private int defaultValue;
    private boolean suppressEvents;
    private transient Vector spinnerListeners;
    private transient Vector itemListeners;
}
