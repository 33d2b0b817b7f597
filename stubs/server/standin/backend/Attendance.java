package standin.backend;

/**
 * Stand-in for the POS backend's attendance record (see PosBackend): one check-in of an employee
 * at a branch, closed by the check-out that follows it. Times are epoch milliseconds.
 */
public class Attendance {
    public final String attendanceId;
    public final String braId;
    public final String employeeNo;
    public final String employeeName;
    public final long checkInTime;
    /** 0 while the employee is still checked in. */
    public long checkOutTime;

    public Attendance(String attendanceId, String braId, String employeeNo, String employeeName, long checkInTime) {
        this.attendanceId = attendanceId;
        this.braId = braId;
        this.employeeNo = employeeNo;
        this.employeeName = employeeName;
        this.checkInTime = checkInTime;
    }

    public boolean isOpen() {
        return checkOutTime == 0;
    }

    /** Whole minutes worked; 0 while still checked in. */
    public long workMinutes() {
        return isOpen() ? 0 : (checkOutTime - checkInTime) / 60000L;
    }
}
