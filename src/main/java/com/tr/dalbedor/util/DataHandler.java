/*
 * Holds app-wide session and UI state in one shared instance kept in a static field. getInstance
 * creates it on first call, setInstanceToNull drops it so the next getInstance starts from
 * defaults, and setDataHandler installs an instance made elsewhere. Most members are plain getters
 * and setters. The class is also Parcelable: writeToParcel writes a fixed subset of fields as an
 * int array, a string array and a boolean array, and the private Parcel constructor reads them
 * back in the same order.
 */
package com.tr.dalbedor.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.tr.dalbedor.wrappers.User;

public class DataHandler implements Parcelable {

    /**
     * Public and static, so any code can read or replace the shared instance directly;
     * getDataHandler returns it as it is and may give null, while getInstance creates one first
     * when it is null.
     */
    public static DataHandler dataHandler;

    /**
     * Starts at -1 on a fresh instance, as does selectedSiteTypeId, while the other int fields
     * start at 0; an instance rebuilt from a parcel takes both values from the parcel instead.
     */
    private int currentWorkspacePosition = -1;
    private boolean canEdit;
    /**
     * Has no getter or setter in this class; it is only carried through the parcel, at int index
     * 7.
     */
    private int selectedSiteTypeId = -1;

    private int deviceSize;

    /**
     * Snackbar width adjustments
     */
    private int snackbarWidth;


    private String userImagePath;
    private String formName;
    private String formPrimaryKeyId;
    private boolean formIsAttachment;
    private boolean formIsComment;
    private String deviceIMEI;

    private int imageWidth;
    private int imageHeight;
    private int imageQuality;

    private User user;

    private int currentDrawerItemPosition;

    private int merchantId;


    private boolean isFromCardDetails;

    private String currency;
    /**
     * Boxed Integer, so it stays null until set, unlike the int fields that start at 0.
     */
    private Integer placeValue;


    private double latitude;
    private double longitude;

    /**
     * Private, so instances come only from getInstance or from CREATOR.
     */
    private DataHandler() {
    }

    /**
     * Reads the three arrays in the order and sizes writeToParcel writes them; a Parcel array read
     * needs the same length that was written, so adding a parceled field means changing both
     * methods and the array size together.
     */
    private DataHandler(Parcel parcel) {
        int[] intArray = new int[9];
        parcel.readIntArray(intArray);

        // Index order mirrors the int array in writeToParcel: for example, index 4 is
        // openCountValue and index 6 is currentWorkspacePosition.
        this.snackbarWidth = intArray[0];
        this.imageWidth = intArray[1];
        this.imageHeight = intArray[2];
        this.imageQuality = intArray[3];
        this.openCountValue = intArray[4];
        this.currentDrawerItemPosition = intArray[5];
        this.currentWorkspacePosition = intArray[6];
        this.selectedSiteTypeId = intArray[7];
        this.deviceSize = intArray[8];


        String[] stringArray = new String[4];
        parcel.readStringArray(stringArray);
        this.userImagePath = stringArray[0];
        this.formName = stringArray[1];
        this.formPrimaryKeyId = stringArray[2];
        this.deviceIMEI = stringArray[3];


        boolean[] booleanArray = new boolean[3];
        parcel.readBooleanArray(booleanArray);
        this.formIsAttachment = booleanArray[0];
        this.formIsComment = booleanArray[1];
        this.canEdit = booleanArray[2];
    }


    public static DataHandler getDataHandler() {
        return dataHandler;
    }

    public static void setDataHandler(DataHandler dataHandler) {
        DataHandler.dataHandler = dataHandler;
    }

    /**
     * The first call builds an instance with field defaults, and later calls return that same
     * object until setInstanceToNull or setDataHandler changes the static field.
     */
    public static DataHandler getInstance() {
        if (dataHandler == null) {
            dataHandler = new DataHandler();
        }
        return dataHandler;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public boolean isFormIsAttachment() {
        return formIsAttachment;
    }

    public void setFormIsAttachment(boolean formIsAttachment) {
        this.formIsAttachment = formIsAttachment;
    }

    public boolean isFormIsComment() {
        return formIsComment;
    }

    public void setFormIsComment(boolean formIsComment) {
        this.formIsComment = formIsComment;
    }

    public String getFormPrimaryKeyId() {
        return formPrimaryKeyId;
    }

    public void setFormPrimaryKeyId(String formPrimaryKeyId) {
        this.formPrimaryKeyId = formPrimaryKeyId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Clears the static field, not this object's fields; existing references stay usable, but the
     * next getInstance call builds a new instance with defaults.
     */
    public void setInstanceToNull() {
        dataHandler = null;
    }

    public int getCurrentDrawerItemPosition() {
        return currentDrawerItemPosition;
    }

    public void setCurrentDrawerItemPosition(int currentDrawerItemPosition) {
        this.currentDrawerItemPosition = currentDrawerItemPosition;
    }


    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    /**
     * Public field, so code can change it without the setter; it travels as int index 4 of the
     * parcel.
     */
    public int openCountValue;

    public int getOpenCountValue() {
        return openCountValue;
    }

    public void setOpenCountValue(int openCountValue) {
        this.openCountValue = openCountValue;
    }

    public int getCurrentWorkspacePosition() {
        return currentWorkspacePosition;
    }

    public void setCurrentWorkspacePosition(int currentWorkspacePosition) {
        this.currentWorkspacePosition = currentWorkspacePosition;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }


    public int deviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(int deviceSize) {
        this.deviceSize = deviceSize;
    }

    public int getSnackbarWidth() {
        return snackbarWidth;
    }

    public void setSnackbarWidth(int snackbarWidth) {
        this.snackbarWidth = snackbarWidth;
    }


    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeIntArray(new int[]{this.snackbarWidth, this.imageWidth, this.imageHeight, this.imageQuality, this.openCountValue, this.currentDrawerItemPosition, this.currentWorkspacePosition,
                this.selectedSiteTypeId, this.deviceSize});

        parcel.writeStringArray(new String[]{this.userImagePath, this.formName, this.formPrimaryKeyId, this.deviceIMEI});


        parcel.writeBooleanArray(new boolean[]{this.formIsAttachment, this.formIsComment, this.canEdit});
    }

    /**
     * createFromParcel returns a new object and does not store it in the static field; it becomes
     * the shared instance only if it is passed to setDataHandler.
     */
    public static final Creator<DataHandler> CREATOR = new Creator<DataHandler>() {
        @Override
        public DataHandler[] newArray(int size) {
            return new DataHandler[size];
        }

        @Override
        public DataHandler createFromParcel(Parcel parcel) {
            return new DataHandler(parcel);
        }
    };

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public boolean isFromCardDetails() {
        return isFromCardDetails;
    }

    public void setFromCardDetails(boolean fromCardDetails) {
        isFromCardDetails = fromCardDetails;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getPlaceValue() {
        return placeValue;
    }

    public void setPlaceValue(Integer placeValue) {
        this.placeValue = placeValue;
    }

    private int drawerPositionId;

    public int getDrawerPositionId() {
        return drawerPositionId;
    }

    public void setDrawerPositionId(int drawerPositionId) {
        this.drawerPositionId = drawerPositionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
