package com.esri.mo2.data.feat;

public abstract class BaseDataset implements Dataset {

    /**
     * The name of the dataset.
     */
    private String name;

    /**
     * Shared flag consulted by the loops and switches of this package.
     */
    public static boolean switchFlag;

    /**
     * Sets the name of the dataset. If the provided name is null, then no set
     * operation will be performed.
     *
     * @param name the name of the dataset to be set
     */
    protected void setName(String name) {
        // A null name is ignored, so this method cannot clear a name once it is set.
        if (name != null) {
            this.name = name;
        }
    }

    public String getName() {
        return name;
    }

    public Workspace getWorkspace() {
        // Returns null unless a subclass overrides it.
        return null;
    }
    
}
