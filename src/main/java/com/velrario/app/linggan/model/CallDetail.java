package com.velrario.app.linggan.model;

/**
 * Holds a ring name/path pair and a call name/path pair. Setters accept any value, including null.
 */
public class CallDetail {
    
    /**
     * Returns 0 until setId is called.
     */
    private int id;
    
    /**
     * Only the ring side carries an id; the call side is identified by name and path alone.
     */
    private int ringId;
    
    private String ringName;
    
    private String ringPath;
    
    private String callName;
    
    private String callPath;

    /**
     * get
     *
     * @return  the id
     */
    public int getId() {
        return id;
    }

    /**
     * set
     *
     * @param ringName the ringName to set
     */
    public void setRingName(String ringName){
    	this.ringName = ringName;
    }
    
    public void setId(int id) {
        this.id = id;
    }

    /**
     * get
     *
     * @return the ringId
     */
    public int getRingId() {
        return ringId;
    }

    /**
     * set
     *
     * @param ringId the ringId to set
     */
    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    /**
     * set
     *
     * @param ringPath the ringPath to set
     */
    public void setRingPath(String ringPath){
    	this.ringPath = ringPath;
    }
    
    /**
     * get
     *
     * @return the ringName
     */
    public String getRingName() {
        return ringName;
    }

    /**
     * set
     *
     * @param callName the callName to set
     */
    public void setCallName(String callName){
    	this.callName = callName;
    }
    
    /**
     * get
     *
     * @return the ringPath
     */
    public String getRingPath() {
        return ringPath;
    }

    /**
     * set
     *
     * @param callPath the callPath to set
     */
    public void setCallPath(String callPath){
    	this.callPath = callPath;
    }

    /**
     * get
     *
     * @return  the callName
     */
    public String getCallName() {
        return callName;
    }

    /**
     * get
     *
     * @return  the callPath
     */
    public String getCallPath() {
        return callPath;
    }

    

}
