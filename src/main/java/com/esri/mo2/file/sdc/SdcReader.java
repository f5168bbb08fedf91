package com.esri.mo2.file.sdc;

class SdcReader
{

    private int magicNumber; // magic number of SDC files

    // table
    private java.io.File file;
    private int fileMagic;
    private int version;
    private int headerLength;
    private int blocksNumber;
    private int physicalFieldsNumber;
    private int logicalFieldsNumber;
    private com.esri.mo2.file.sdc.BlockInformation blockInformation[];
    private com.esri.mo2.file.sdc.PhysicalFieldDescriptor physicalFields[];
    private com.esri.mo2.file.sdc.SdcFieldDescriptor logicalFields[];

    // geometry
    private com.esri.mo2.file.sdc.ShapeFieldDescriptor geometryField;

    public SdcReader(java.io.File file, com.esri.mo2.cs.geod.CoordinateSystem cs) throws java.io.IOException
    {
        magicNumber = 0xF274DC14;
        this.file = file;
        com.esri.mo2.file.sdc.IntelBitInputStream in = new IntelBitInputStream(this.file);

        /////////////////////////////////////////////////////////////////////
        //
        //                      FILE HEADER STRUCTURE
        //
        // Bytes     Description
        // 0..3      File magic
        // 4..7      File version
        // 8..11     Overall header length in bytes 
        // 12..var   File header itself 
        // 
        /////////////////////////////////////////////////////////////////////

        fileMagic = in.readInt();
        if (fileMagic != magicNumber)
        {
            in.close();
            throw new java.io.IOException("SDC Error: invalid magic number.");
        } //if (fileMagic != magicNumber) then ...
        version = in.readInt();
        if (version != 0x0) // only version 0 is supported
        {
            in.close();
            throw new java.io.IOException("Unknown version of SDC file. Probably, file is corrupted.");
        } //if (version != 0x0) then ...

        headerLength = in.readInt() - 12;
        in.skip(headerLength);


        ////////////////////////////////////////////////////////////////////
        //
        //                      FIELD TABLE
        //
        // Number of blocks 
        // Number of physical fields 
        // Physical field descriptors 
        // Number of logical fields 
        // Logical field descriptors 
        // 
        ////////////////////////////////////////////////////////////////////

        blocksNumber = in.readInt();
        checkCount(in, blocksNumber);

        // Starting to read physical fields.                                    
        physicalFieldsNumber = in.readInt();
        checkCount(in, physicalFieldsNumber);
        physicalFields = new com.esri.mo2.file.sdc.PhysicalFieldDescriptor[physicalFieldsNumber];
        for (int i = 0; i < physicalFieldsNumber; i++)
        {
            physicalFields[i] = new com.esri.mo2.file.sdc.PhysicalFieldDescriptor(in, i);
        } //for (int i = 0; i < physicalFieldsNumber; i++)

        // Starting to read logical fields.
        logicalFieldsNumber = in.readInt();
        checkCount(in, logicalFieldsNumber);
        logicalFields = new com.esri.mo2.file.sdc.SdcFieldDescriptor[logicalFieldsNumber];
        for (int i = 0; i < logicalFieldsNumber; i++)
        {
            logicalFields[i] = readLogicalField(in, cs);
            if ((logicalFields[i] instanceof com.esri.mo2.file.sdc.ShapeFieldDescriptor) &&
                geometryField == null)
            {
                geometryField = (com.esri.mo2.file.sdc.ShapeFieldDescriptor)logicalFields[i];
            } //if ((logicalFields[i] instanceof com.esri.mo2.file.sdc.ShapeFieldDescriptor) &&
        } //for (int i = 0; i < logicalFieldsNumber; i++)
        // move shape fields to the front of logicalFields, keeping their order
        int count = (logicalFieldsNumber > 0 &&
                     logicalFields[0] instanceof com.esri.mo2.file.sdc.ShapeFieldDescriptor) ? 1 : 0;
        for (int i = 1; i < logicalFieldsNumber; i++)
        {
            if (logicalFields[i] instanceof com.esri.mo2.file.sdc.ShapeFieldDescriptor)
            {
                com.esri.mo2.file.sdc.SdcFieldDescriptor ld = logicalFields[i];
                // shift the fields between count and i one place to the right
                System.arraycopy(logicalFields, count, logicalFields, count + 1, i - count);
                // and put the shape field at index count
                logicalFields[count++] = ld;
            }
        }

        // block information is read from offset 12, right after the fixed header fields
        in.seek(12L);

        this.blockInformation = new com.esri.mo2.file.sdc.BlockInformation[blocksNumber];
        int offset = 0; // rec num offset
        for (int i = 0; i < blocksNumber; i++)
        {
            this.blockInformation[i] = new com.esri.mo2.file.sdc.BlockInformation(in,
                                                                                  physicalFieldsNumber,
                                                                                  offset);
            offset += this.blockInformation[i].getBlockRecordsNumber();
        } //for (int i = 0; i < blocksNumber; i++)

        in.close();
    } //public SdcReader(java.io.File file, com.esri.mo2.cs.geod.CoordinateSystem cs)

    ///////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    ///////////////////////////////////////////////////////////////////////////


    /**
     *  Gets file.
     *
     *  @return the file.
     *
     */
    public java.io.File getFile()
    {
        return file;
    }

    /**
     *  Gets feature type.
     *
     *  @return the feature type.
     *
     */
    public int getFeatureType() throws java.lang.NoSuchFieldException
    {
        if (geometryField == null)
        {
            throw new java.lang.NoSuchFieldException();
        }
        return geometryField.getShapeType();
    }

    /**
     *  Gets physicalFieldsNumber.
     *
     *  @return the physicalFieldsNumber.
     *
     */
    public int getPhysicalFieldsNumber()
    {
        return physicalFieldsNumber;
    }

    /**
     *  Gets physicalFieldDescriptor.
     *
     *  @param i the corresponding index.
     *  @return the physicalFieldDescriptor.
     *
     */
    public com.esri.mo2.file.sdc.PhysicalFieldDescriptor getPhysicalFieldDescriptorAt(int i)
    {
        return physicalFields[i];
    }

    /**
     *  Gets logicalFieldsNumber.
     *
     *  @return the logicalFieldsNumber.
     *
     */
    public int getLogicalFieldsNumber()
    {
        return logicalFieldsNumber;
    }

    /**
     *  Gets logicalFieldDescriptor.
     *
     *  @param i the corresponding index.
     *  @return the logicalFieldDescriptor.
     *
     */
    public com.esri.mo2.file.sdc.SdcFieldDescriptor getLogicalFieldDescriptorAt(int i)
    {
        return logicalFields[i];
    }

    /**
     *  Gets blocksNumber.
     *
     *  @return the blocksNumber.
     *
     */
    public int getBlocksNumber()
    {
        return blocksNumber;
    }

    /**
     *  Gets blockInformation.
     *
     *  @param i the corresponding index.
     *  @return the blockInformation.
     *
     */
    public BlockInformation getBlockInformationAt(int i)
    {
        return blockInformation[i];
    }

    /**
     *  Gets number of records.
     *
     *  @return number of records.
     *
     */
    public int getRecordsNumber()
    {
        int count = 0;
        for (int i = 0; i < blocksNumber; i++)
        {
            count += blockInformation[i].getBlockRecordsNumber();
        }
        return count;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Private methods
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Checks that a count read from the file is not negative and does not
     *  exceed the number of bits in the file, since every element occupies
     *  at least one bit.
     *
     *  @param in input stream
     *  @param count the count to check
     *
     */
    private void checkCount(com.esri.mo2.file.sdc.IntelBitInputStream in, int count) throws java.io.IOException
    {
        if (count < 0 || count > file.length() * 8L)
        {
            in.close();
            throw new java.io.IOException("Invalid element count in SDC file. Probably, file is corrupted.");
        }
    }

    /**
     *  Reads logical field and creates appropriate  SdcFieldDescriptor object.
     * 
     *  @param in input stream
     *  @param cs current coordinate system
     * 
     *  @return a SdcFieldDescriptor  object
     * 
     */
    private com.esri.mo2.file.sdc.SdcFieldDescriptor readLogicalField(com.esri.mo2.file.sdc.IntelBitInputStream in,
                                                                          com.esri.mo2.cs.geod.CoordinateSystem cs) throws java.io.IOException
    {
        com.esri.mo2.file.sdc.SdcFieldDescriptor field;

        int nameLength = in.readVarInt(5);
        checkCount(in, nameLength);
        byte fieldName[] = new byte[nameLength];
        in.read (fieldName);
        String s = new String(fieldName);
        int formatType = in.readVarInt(5);
        int physField = in.readVarInt(5);
        if (physField < 0 || physField >= physicalFieldsNumber)
        {
            in.close();
            throw new java.io.IOException("Invalid physical field number. " +
                                          "Probably file is corrupted.");
        }
        int dataOffset = in.readVarInt(5);
        in.readBits(6);
        switch (formatType)
        {
            case 0:
                field = new com.esri.mo2.file.sdc.IntegerFieldInfo(in);
                break;
            case 1:
            case 3:
                field = new com.esri.mo2.file.sdc.DoubleFieldInfo(in);
                break;
            case 2:
            case 4:
                field = new com.esri.mo2.file.sdc.StringFieldInfo(in);
                break;
            case 7: // shape field
                field = new com.esri.mo2.file.sdc.ShapeFieldDescriptor(in, cs);
                break;
            default:
                throw new java.io.IOException("Unknown field format type. " +
                                              "Probably file is corrupted.");
        } //switch(formatType)
        field.setName(s.replace(' ', '_'));
        field.setFieldNameLength(nameLength);
        field.setPhysFieldNumber(physField);
        field.setPhysField(physicalFields[physField]);
        field.setDataOffset(dataOffset);
        return field;
    } //private com.esri.mo2.file.sdc.SdcFieldDescriptor readLogicalField()
}//class SdcReader
