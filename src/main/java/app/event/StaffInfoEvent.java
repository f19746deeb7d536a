package app.event;

import model.StaffInfo;

/** Post, department and time the page sent for the face sign screen's panel. */
public class StaffInfoEvent {
    private final StaffInfo staffInfo;

    public StaffInfoEvent(StaffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }
}
