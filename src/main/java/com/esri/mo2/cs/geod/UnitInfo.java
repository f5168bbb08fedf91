package com.esri.mo2.cs.geod;

/**
 * Pairs a linear and an angular Unit; each can be read and replaced on its own.
 */
public interface UnitInfo
{

    /**
     * Returns the Unit used for linear measures.
     * 
     * @return linear Unit
     *  
     */
    Unit getLinearUnit();

    /**
     * Returns the Unit used for angular measures.
     * 
     * @return angular Unit
     *  
     */
    Unit getAngularUnit();

    /**
     * Sets the Unit used for angular measures.
     * 
     * @param unit angular Unit of measurement
     *  
     */
    void setAngularUnit(Unit unit);

    /**
     * Sets the Unit used for linear measures.
     * 
     * @param unit linear Unit of measurement
     *  
     */
    void setLinearUnit(Unit unit);
}
