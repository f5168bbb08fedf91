package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Fields;

import java.io.IOException;

/**
 * Iterates features block by block. It keeps one stream and one decompressor per physical field,
 * so all fields advance in step with one value per record.
 */
class SdcFeatureCursor implements Cursor {
	private SdcHeader				sdcFile;
	private int						blockIndex, recordIndex;
	private FieldDescriptor[]		logicalFieldInfos;
	private PhysicalField[]			physicalFields;
	private BlockDecompressor[]		blockDecompressors;
	private Fields					fields;
	private BaseFeature				currentFeature;
	private Object[]				values;
	private Envelope extentFilter;

	public SdcFeatureCursor(SdcFeatureClass featureClass, SdcHeader sdcHeader, Fields fields, Envelope extentFilter)
			throws IOException {
		this.sdcFile = sdcHeader;
		this.fields = fields;
		this.extentFilter = extentFilter;
		
		int logicalFieldsNumber = this.sdcFile.getLogicalFieldsNumber();
		logicalFieldInfos = new FieldDescriptor[logicalFieldsNumber];
		values = new Object[fields.size()];
		for (int i = 0; i < logicalFieldInfos.length; i++) {
			logicalFieldInfos[i] = this.sdcFile.getLogicalFieldDescriptorAt(i);
		}
		int physicalFieldsNumber = this.sdcFile.getPhysicalFieldsNumber();
		physicalFields = new PhysicalField[physicalFieldsNumber];
		blockDecompressors = new BlockDecompressor[physicalFieldsNumber];
		// Several logical fields can map to one physical field. The first descriptor seen for a
		// number is kept.
		for (int i = 0; i < logicalFieldInfos.length; i++) {
			int number = logicalFieldInfos[i].getPhysField().getNumberOfField();
			if (physicalFields[number] == null) {
				physicalFields[number] = logicalFieldInfos[i].getPhysField();
			}
		}
		// Opens block 0 for every physical field. Each field gets its own stream, positioned at
		// that field's offset within the block.
		for (int i = 0; i < blockDecompressors.length; i++) {
			blockDecompressors[i] =
				new BlockDecompressor(physicalFields[i].getCompressorCode(),featureClass.getUnitSize());
			int positionOfBlockField =
				this.sdcFile.getBlockInformationAt(blockIndex).getPositionOfBlockFieldAt(
					physicalFields[i].getNumberOfField());
			IntelBitInputStream bis = new IntelBitInputStream(this.sdcFile.getFile());
			bis.skip(positionOfBlockField);
			blockDecompressors[i].startBlock(bis);
		}
		// Reads one feature ahead so that hasMore only has to test currentFeature.
		advance();
	}

	public boolean hasMore() {
		return currentFeature != null;
	}

	public Data next() {
		BaseFeature rtn = currentFeature;
		advance();
		return rtn;
	}

	public void dispose() {
	}

	public void goTo(int rowIndex) throws IOException {
		for (int i = 0; i < rowIndex - 1; i++) {
			advance();
		}
	}

	private void advance() {
		try {
			// Once the current block's records are used up, reset the record count and open the
			// next block.
			if (recordIndex >= this.sdcFile.getBlockInformationAt(blockIndex).getBlockRecordsNumber()) {
				recordIndex = 0;

				boolean existsBlock = false;

				// move to the next block whose extent intersects the filter
				while (!existsBlock) {

					blockIndex ++;

					// Past the last block, currentFeature becomes null and hasMore returns false.
					if (blockIndex >= this.sdcFile.getBlocksNumber()){
						currentFeature = null;
						return;
					}

					Envelope blockExtent = this.sdcFile.getBlockInformationAt(blockIndex).getExtent();

					// With a filter set, a block with no extent or with an extent outside the
					// filter is skipped. With no filter, every block is taken.
					if (extentFilter != null && (extentFilter == null || blockExtent == null || !extentFilter.intersects(blockExtent))){
						existsBlock = false;
					}
					else{
						existsBlock = true;

						for (int i = 0; i < blockDecompressors.length; i++) {
							int positionOfBlockField =
								this.sdcFile.getBlockInformationAt(blockIndex).getPositionOfBlockFieldAt(
									physicalFields[i].getNumberOfField());
							IntelBitInputStream bis = new IntelBitInputStream(this.sdcFile.getFile());
							bis.skip(positionOfBlockField);
							blockDecompressors[i].startBlock(bis);
						}
					}

				}
			}

			for (int i = 0; i < this.fields.size(); i++) {
				FieldDescriptor fieldInfo = ((SdcField) fields.getField(i)).getFieldInfo();
				int physFieldNumber = fieldInfo.getPhysFieldNumber();
				// Values are read from each field's physical stream in the order of fields.
				Object obj = blockDecompressors[physFieldNumber].getData();
				values[i] = fieldInfo.processPhysData(obj);
			}
			recordIndex++;
			currentFeature = new BaseFeature();
			currentFeature.setFields(fields);
			currentFeature.setValues(values);

			// recordIndex has already been incremented, so the first record of a block whose
			// firstRecordNum is 100 gets id 101.
			currentFeature.setDataID(new RecordId(this.sdcFile.getBlockInformationAt(blockIndex).firstRecordNum +
				recordIndex));

		} catch (IOException ioe) {
			// A read failure ends iteration the same way as running out of blocks.
			currentFeature = null;
		}
	}

}
