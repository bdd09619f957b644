/*
 * Merges the paths of sibling path contents into one Path according to a MergePaths mode.
 * absorbContents must run first: it rewinds the iterator to this node, then moves every earlier
 * PathContent into contents and removes it from the iterator's list. getPath rebuilds resultPath
 * on each call, either appending every path for Merge or applying a Path boolean operation between
 * the first content and the combination of the others. The three working Path objects are reused,
 * so each call overwrites the Path that the previous call returned.
 */
package syratia;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MergePathsContent implements PathContent, PathGroup {
    private final String name;
    private final MergePaths mergePaths;
    private final Path firstPath = new Path();
    private final Path otherPaths = new Path();
    private final Path resultPath = new Path();
    private final List<PathContent> contents = new ArrayList<>();

    public MergePathsContent(MergePaths mergePaths) {
        // Path.op, which the boolean modes use, needs API 19 (KitKat), so construction fails on
        // older devices.
        if (Build.VERSION.SDK_INT < 19) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
        this.name = mergePaths.getName();
        this.mergePaths = mergePaths;
    }

    /**
     * Merge mode only concatenates the child paths with no boolean operation, and unlike
     * applyPathOp it applies no group transform.
     */
    private void addAllContents() {
        for (int i = 0; i < contents.size(); i++) {
            resultPath.addPath(contents.get(i).getPath());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyPathOp(Path.Op op) {
        // Both working paths are cleared because addPath appends rather than replaces.
        otherPaths.reset();
        firstPath.reset();
        // Every content except index 0 goes into otherPaths. A group's child paths are moved by
        // the group's transform matrix first, which changes the Path objects the children
        // returned.
        for (int i = contents.size() - 1; i >= 1; i--) {
            PathContent content = contents.get(i);
            if (content instanceof GroupContent) {
                GroupContent groupContent = (GroupContent) content;
                List<PathContent> pathList = groupContent.getContents();
                for (int j = pathList.size() - 1; j >= 0; j--) {
                    Path path = pathList.get(j).getPath();
                    path.transform(groupContent.getTransformMatrix());
                    otherPaths.addPath(path);
                }
            } else {
                otherPaths.addPath(content.getPath());
            }
        }

        // The boolean modes need at least one absorbed content, because get(0) throws on an empty
        // list.
        PathContent pathContent = contents.get(0);
        if (pathContent instanceof GroupContent) {
            GroupContent groupContent = (GroupContent) pathContent;
            List<PathContent> paths = groupContent.getContents();
            for (int i = 0; i < paths.size(); i++) {
                Path path = paths.get(i).getPath();
                path.transform(groupContent.getTransformMatrix());
                firstPath.addPath(path);
            }
        } else {
            firstPath.set(pathContent.getPath());
        }
        // For example, with contents [A, B, C], firstPath is A and otherPaths is C plus B, so the
        // result is A op (B and C).
        resultPath.op(firstPath, otherPaths, op);
    }

    @Override
    public void setContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Passes the sibling lists on to each absorbed content; this node keeps no contents of its
        // own besides them.
        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).setContents(contentsBefore, contentsAfter);
        }
    }

    @Override
    public void absorbContents(ListIterator<ContentNode> iterator) {
        while (iterator.hasPrevious() && iterator.previous() != this) {
            // Rewind to this content; the path contents before it are taken over below.
        }
        // Walking backward means index 0 is the path content closest before this node; nodes that
        // are not PathContent stay in the list untouched.
        while (iterator.hasPrevious()) {
            ContentNode content = iterator.previous();
            if (content instanceof PathContent) {
                contents.add((PathContent) content);
                iterator.remove();
            }
        }
    }


    @Override
    public Path getPath() {
        // Cleared first because both branches only add to resultPath.
        resultPath.reset();
        switch (mergePaths.getMode()) {
            case Merge:
                addAllContents();
                break;
            case Add:
                applyPathOp(Path.Op.UNION);
                break;
            case Subtract:
                // REVERSE_DIFFERENCE takes the second path minus the first, so the result is the
                // other contents with the first content cut out of them.
                applyPathOp(Path.Op.REVERSE_DIFFERENCE);
                break;
            case Intersect:
                applyPathOp(Path.Op.INTERSECT);
                break;
            case ExcludeIntersections:
                // A mode that no case matches leaves resultPath empty after the reset.
                applyPathOp(Path.Op.XOR);
        }
        return resultPath;
    }
}
