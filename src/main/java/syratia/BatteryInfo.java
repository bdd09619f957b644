/*
 * A mutable bean holding numbers and their display texts side by side. Nothing links a number to
 * its text: setLevel does not change levelText, and setTemperature does not change
 * temperatureText, so writers must set both. status and health can be set here, but this class
 * offers no getters for them.
 */
package syratia;

/**
 * The battery as the charge pages show it: the level and voltage from the battery broadcast, the
 * temperature from the cooling state, and the repair page's score, status and grade.
 */
public class BatteryInfo {

    /** Repair score as shown, e.g. "35". */
    private String score;
    /** Repair status: 0 checking, 1 needs repair, 2 repairing, 3 repaired. */
    private int status;
    /** Grade text, e.g. "差" or "优". */
    private String grade;
    /** Battery level from the broadcast, in tenths of a percent. */
    private int level;
    /**
     * Display text of the level, such as "57%". BatteryRepairBinding shows it after "电量 " and
     * leaves it out when null.
     */
    private String levelText;
    /**
     * Already formatted voltage text, shown unchanged by BatteryRepairBinding and left out when
     * null.
     */
    private String voltage;
    private String health;
    /**
     * Formatted temperature text, kept apart from the numeric temperature field below.
     */
    private String temperatureText;
    /** Temperature in tenths of a degree. */
    private int temperature;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getTemperatureText() {
        return temperatureText;
    }

    public void setTemperatureText(String temperatureText) {
        this.temperatureText = temperatureText;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
