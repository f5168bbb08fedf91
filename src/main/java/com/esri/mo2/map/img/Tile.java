package com.esri.mo2.map.img;

/**
 * A cached piece of a server map: the image it shows and the image proposed to replace it.
 */
public interface Tile extends com.esri.mo2.data.feat.Data {

    public ServerImage getProposedImage();

    public ServerImage getImage();

    public void setImage(ServerImage image);

    public void cancel();
}
