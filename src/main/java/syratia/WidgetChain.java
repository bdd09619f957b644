/*
 * Groups ConstraintWidget objects into chains with ids from a static counter. measure solves the
 * group on a given solver, stores per-widget bounds in members and returns the span between two of
 * the root's solved values; connect copies widgets into another chain and records its id, which
 * resolveConnections later uses over a chain list.
 */
package syratia;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WidgetChain {

    ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    int id = -1;
    boolean dirty = false;
    int orientation = 0;
    ArrayList<WidgetBounds> members = null;
    private int connectedChainId = -1;

    /**
     * Unsynchronized; each chain takes the current value then increments it, so ids run 0, 1, 2 in
     * creation order.
     */
    static int nextId = 0;

    public WidgetChain(int orientation) {
        this.id = nextId++;
        this.orientation = orientation;
    }

    private String orientationName() {
        if (orientation == 0) {
            return "Horizontal";
        } else if (orientation == 1) {
            return "Vertical";
        } else if (orientation == 2) {
            return "Both";
        }
        return "Unknown";
    }

    private int solveChain(android.support.constraint.solver.d system, ArrayList<ConstraintWidget> list, int orientation) {
        int offset = 0;
        int count = list.size();

        // The root comes from the first widget, so list must not be empty; measure returns 0
        // before reaching here in that case.
        android.support.constraint.solver.widgets.d root = ((android.support.constraint.solver.widgets.d) list.get(0).K());
        system.E();
        root.g(system, false);
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = list.get(i);
            widget.g(system, false);
        }

        // Each b.b step needs both the matching orientation and a positive root counter, P0 for 0
        // or Q0 for 1; orientation 2 runs neither.
        if (orientation == 0 && root.P0 > 0) {
            android.support.constraint.solver.widgets.b.b(root, system, list, 0);
        }
        if (orientation == 1 && root.Q0 > 0) {
            android.support.constraint.solver.widgets.b.b(root, system, list, 1);
        }

        // A solver exception is printed and swallowed, so bounds are still read afterwards.
        try {
            system.A();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilt on each call, one WidgetBounds per list entry in list order.
        members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = list.get(i);
            WidgetBounds bounds = new WidgetBounds(widget, system, orientation);
            members.add(bounds);
        }
        // Orientation 0 reads J and L; any other value reads K and M. Example: solved values 40
        // and 360 return 320.
        if (orientation == 0) {
            int start = system.y(root.J);
            int end = system.y(root.L);
            system.E();
            offset = end - start;
        } else {
            int top = system.y(root.K);
            int bottom = system.y(root.M);
            system.E();
            offset = bottom - top;
        }
        return offset;
    }

    class WidgetBounds {
        WeakReference<ConstraintWidget> widgetRef;
        int chainOrientation;
        int baseline;
        int left, top;
        int right, bottom;

        public WidgetBounds(ConstraintWidget widget, android.support.constraint.solver.d system, int orientation) {
            this.widgetRef = new WeakReference<>(widget);
            this.left = system.y(widget.J);
            this.top = system.y(widget.K);
            this.right = system.y(widget.L);
            this.bottom = system.y(widget.M);
            this.baseline = system.y(widget.N);
            this.chainOrientation = orientation;
        }
    }

    public boolean addWidget(ConstraintWidget widget) {
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    /**
     * Merges only if connect recorded a target and this chain still has widgets; an empty chain
     * removes itself from the caller's list, shifting later entries if the caller loops by index.
     */
    public void resolveConnections(ArrayList<WidgetChain> chains) {
        int size = widgets.size();
        if (this.connectedChainId != -1 && size > 0) {
            for (int i = 0; i < chains.size(); i++) {
                WidgetChain chain = chains.get(i);
                if (this.connectedChainId == chain.id) {
                    this.connect(orientation, chain);
                }
            }
        }
        if (size == 0) {
            chains.remove(this);
        }
    }

    public int getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }

    public int measure(android.support.constraint.solver.d system, int orientation) {
        if (widgets.size() == 0) {
            return 0;
        }
        return (solveChain(system, widgets, orientation));
    }

    /**
     * addWidget skips widgets chain already holds; C0 is set for orientation 0, D0 otherwise, and
     * this chain keeps its own widgets.
     */
    public void connect(int orientation, WidgetChain chain) {
        for (ConstraintWidget widget : widgets) {
            chain.addWidget(widget);
            if (orientation == 0) {
                widget.C0 = chain.getId();
            } else {
                widget.D0 = chain.getId();
            }
        }
        this.connectedChainId = chain.id;
    }

    public void setOptimized(boolean value) {
        this.dirty = value;
    }

    public void setOrientation(int value) {
        this.orientation = value;
    }

    @Override
    public String toString() {
        // Example: a vertical chain with id 3 prints "Vertical [3] <", then each widget's t()
        // text, then " >".
        String output = orientationName() + " [" + id + "] <";
        for (ConstraintWidget widget : widgets) {
            output += " " + widget.t();
        }
        output += " >";
        return output;
    }
}
