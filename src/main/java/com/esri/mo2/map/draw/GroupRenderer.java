/*
 * Interface only, for a renderer that holds an ordered list of other renderers and draws them in
 * list order. Members are reached by position; a lookup of a renderer that is not in the list
 * reports RendererNotFoundException.
 */
package com.esri.mo2.map.draw;

/**
 * A renderer made of other renderers, drawn in list order.
 */
public interface GroupRenderer extends Renderer {

    public int addRenderer(Renderer renderer);

    public void removeRenderer(Renderer renderer) throws RendererNotFoundException;

    public void removeRendererAt(int pos) throws ArrayIndexOutOfBoundsException;

    public void clearRenderers();

    /**
     * A position outside the list is reported through the declared ArrayIndexOutOfBoundsException.
     */
    public void moveRenderer(int currentPosition, int newPosition) throws ArrayIndexOutOfBoundsException;

    public int getSize();

    public int indexOf(Renderer renderer) throws RendererNotFoundException;

    public Renderer rendererAt(int pos) throws ArrayIndexOutOfBoundsException;

    public void setMultiPass(boolean allowMultiPass);

    public boolean isMultiPass();
}
