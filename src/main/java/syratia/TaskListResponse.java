/*
 * A plain data holder that Gson fills from the getTaskList reply through RetrofitFactories; fields
 * missing in the reply stay null or 0.
 */
package syratia;

import java.util.List;

/**
 * The levels of one home element (person, house or pet) for the element list dialog.
 */
public class TaskListResponse {
    /**
     * null when the reply has no tasks field.
     */
    public List<TaskItem> tasks;

    public static class TaskItem {
        /** 1 person, 2 house, 3 pet. */
        public int category;
        public String title;
        public int count;
        public String coverUrl;
        /** 1 shows the title, otherwise the count. */
        public int displayType;
        public String firstImageUrl;
        public String secondImageUrl;
        /** 1 for the element's current level. */
        public int selected;
    }
}
