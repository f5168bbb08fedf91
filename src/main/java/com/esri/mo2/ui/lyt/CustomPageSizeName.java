package com.esri.mo2.ui.lyt;

/**
 * The name of the custom page size option.
 */
class CustomPageSizeName extends PageSizeName {
    /**
     * Constructs the custom page size option. The 'custom page size'
     * initially equals 11" x 8.5".
     */
    public CustomPageSizeName() {
        this.setPageSize(new PageSize(11.0f, 8.5f, PageSize.INCH));
    }

    /**
     * Returns the text of the custom page size option.
     * The string for the custom page size is "CUSTOM".
     *
     * @return a page size name.
     */
    public String toString() {
        // The label is fixed, so it never shows the size currently stored in this option.
        return "CUSTOM";
    }
}
