package com.lenovo.fit.sdk.data;

/**	 插入点集或者数据点的时候，必须要有相应的数据源信息，数据源的信息包括设备
*	信息(fitDevice) 以及 应用的信息（fitApplication），当前fitDataSource的
*	创建有两种方式，第一种是通过FitDataSourceApi的插入方式，此种方式只在插入的时候并不限
*	制FitDataSource的内容的完整，也就是说maufacturer，serialNumber，deviceModel
*	dataSourceApp可以是空，可以有其中部分值，理论上也可以是全部采用数据，第二种方式是构造
*	此FitDataSource,具体构造方法有创建FitDevice,FitApplication，导出包名以及sha1字端，接下来，
*	调用ConfigApi的createFitDataSource接口，获取fitdatasouceid,该id即为上面的sourceid
	值得注意的是，采用第二种方式的话，dps、集合或者事件需要添加fitdatasourceid字段以及对应的
	dataTypeName字段
 *
 */
public class FitDataSource {

    /**
     * Either part may be left null, and this class checks nothing. The getters return the stored
     * objects themselves.
     */
    private FitApplication fitApplication;
    /**
     * Stays 0 until set; points and sets refer to a source by this id.
     */
    private int fitDataSourceId;
    private FitDevice fitDevice;

    /**
     * get app info
     *
     * @return: app info
     */
    public FitApplication getFitApplication() {
        return this.fitApplication;
    }

    /**
     * get datasource id
     *
     * @return: datasource id
     */
    public int getFitDataSourceId() {
        return this.fitDataSourceId;
    }

    /**
     * get device info
     *
     * @return: device info
     */
    public FitDevice getFitDevice() {
        return this.fitDevice;
    }

    /**
     * set app info
     *
     * @param fitApplication: app info
     */
    public void setFitApplication(FitApplication fitApplication) {
        this.fitApplication = fitApplication;
    }

    /**
     * set datasource id
     *
     * @param fitDataSourceId
     */
    public void setFitDataSourceId(int fitDataSourceId) {
        this.fitDataSourceId = fitDataSourceId;
    }

    /**
     * set device info
     *
     * @param fitDevice: device info
     */
    public void setFitDevice(FitDevice fitDevice) {
        this.fitDevice = fitDevice;
    }

}
