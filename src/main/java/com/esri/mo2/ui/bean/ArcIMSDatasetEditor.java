package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The ArcIMS tab of the dataset editor. Its dataset name holds, joined by Layer.separatorChar(),
 * the server URL, service name, service type, layer name and layer type that
 * ArcImsLayerChooser.openLayer takes; the chooser dialog fills them in.
 */
class ArcIMSDatasetEditor extends DetailDatasetEditor
{
	private final JTextField urlField = new JTextField(30);
	private String[] details;

	ArcIMSDatasetEditor()
	{
		super.setLayout(new BorderLayout(5, 5));
		add(new JLabel(Resource.getBundleText("URL")), BorderLayout.WEST);
		add(urlField, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		add(browse, BorderLayout.EAST);
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { choose(); }
		});
		addPropertyChangeListener("set", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				details = split((String) e.getNewValue());
				urlField.setText(details.length > 0 ? details[0] : "");
			}
		});
	}

	/**
	 * Opens the chooser on the URL typed; a confirmed choice of a layer is published (the chooser's
	 * getters need a selected layer, and a URL that fails leaves none to confirm).
	 */
	void choose()
	{
		ArcImsLayerChooser chooser = new ArcImsLayerChooser();
		chooser.setModal(true);
		chooser.setUrl(urlField.getText());
		if (details != null && details.length == 5) {
			chooser.selectService(details[1]);
			chooser.selectLayer(details[3], details[4]);
		}
		chooser.setVisible(true);
		if (chooser.isConfirmed() && chooser.layerCombo.getSelectedItem() != null) {
			details = new String[] {chooser.getUrl(), chooser.getSelectedServiceName(), chooser.getSelectedServiceType(),
				chooser.getSelectedLayerName(), chooser.getSelectedLayerServiceType()};
			publish();
		}
	}

	String getDetailDataString()
	{
		if (details == null || details.length != 5) return null;
		StringBuffer sb = new StringBuffer(details[0]);
		for (int i = 1; i < details.length; i++) sb.append(Layer.separatorChar()).append(details[i]);
		return sb.toString();
	}

	public Object clone()
	{
		return new ArcIMSDatasetEditor();
	}

	private static String[] split(String s)
	{
		if (s == null) return new String[0];
		StringTokenizer st = new StringTokenizer(s, String.valueOf(Layer.separatorChar()));
		String[] parts = new String[st.countTokens()];
		for (int i = 0; i < parts.length; i++) parts[i] = st.nextToken();
		return parts;
	}

	/**
	 * Opens the layer that a dataset name of this editor describes.
	 */
	static com.esri.mo2.map.dpy.Layer createLayer(String url) throws IOException
	{
		return ArcImsLayerChooser.openLayer(split(url));
	}
}
