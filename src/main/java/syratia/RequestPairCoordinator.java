/*
 * Coordinates a first and a second request and presents the pair to its own parent coordinator as
 * a single Request. Only the first request may set the image or notify status. The pair counts as
 * having a resource once either request completes or the parent has one. A failure of the first
 * request is forwarded to the parent and clears the second request, unless the second has failed
 * too. setRequests must be called before any lifecycle method, because those dereference both
 * requests.
 */
package syratia;

public class RequestPairCoordinator implements RequestCoordinator, Request {
    private Request first;
    private boolean isStarted;
    private final RequestCoordinator parent;
    private Request second;

    private boolean parentCanSetImage() {
        // Each parentCan check treats a missing parent as permission granted, whereas
        // parentHasResource treats it as having no resource.
        RequestCoordinator parent = this.parent;
        return parent == null || parent.canSetImage(this);
    }

    private boolean parentCanNotifyStatus() {
        RequestCoordinator parent = this.parent;
        return parent == null || parent.canNotifyStatus(this);
    }

    private boolean parentCanNotifyCompletion() {
        RequestCoordinator parent = this.parent;
        return parent == null || parent.canNotifyCompletion(this);
    }

    private boolean parentHasResource() {
        RequestCoordinator parent = this.parent;
        return parent != null && parent.hasResource();
    }

    @Override
    public void begin() {
        this.first.begin();
        this.second.begin();
    }

    @Override
    public boolean canNotifyCompletion(Request request) {
        // The first may always notify completion, subject to the parent; the second may do so only
        // while the first has not completed.
        return this.parentCanNotifyCompletion() && (request.equals(this.first) || !this.first.isAnyComplete());
    }

    @Override
    public boolean canNotifyStatus(Request request) {
        // Status comes only from the first, and stops once either request has completed or the
        // parent holds a resource.
        return this.parentCanNotifyStatus() && request.equals(this.first) && !this.hasResource();
    }

    @Override
    public boolean canSetImage(Request request) {
        return this.parentCanSetImage() && request.equals(this.first);
    }

    @Override
    public void beginRequest() {
        this.isStarted = true;
        // The second starts only when the first has not failed and the second is not already
        // running; it is started before the first.
        if (!this.first.isAnyFailed() && !this.second.isRunning()) {
            this.second.beginRequest();
        }
        // isStarted was set just above, so in practice this only checks whether the first is
        // already running.
        if (this.isStarted && !this.first.isRunning()) {
            this.first.beginRequest();
        }
    }

    @Override
    public void onRequestSuccess(Request request) {
        // Only the first's success reaches the parent, which receives this pair as the request;
        // success of the second is not forwarded.
        if (request.equals(this.first)) {
            RequestCoordinator parent = this.parent;
            if (parent != null) {
                parent.onRequestSuccess(this);
                return;
            }
            return;
        }
    }

    @Override
    public boolean isAnyComplete() {
        return this.first.isAnyComplete() || this.second.isAnyComplete();
    }

    @Override
    public boolean isAnyFailed() {
        return this.first.isAnyFailed() || this.second.isAnyFailed();
    }

    @Override
    public boolean isCancelled() {
        // Cancelled, cleared and running state all reflect only the first request.
        return this.first.isCancelled();
    }

    @Override
    public boolean isCleared() {
        return this.first.isCleared();
    }

    @Override
    public boolean isEquivalentTo(Request request) {
        Request ownRequest;
        Request otherRequest;
        if (request instanceof RequestPairCoordinator) {
            RequestPairCoordinator other = (RequestPairCoordinator) request;
            ownRequest = this.first;
            // Two pairs match when both firsts and both seconds are equivalent, with null matching
            // only null; any other Request type never matches.
            if (ownRequest == null ? other.first == null : ownRequest.isEquivalentTo(other.first)) {
                ownRequest = this.second;
                otherRequest = other.second;
                if (ownRequest == null) {
                    if (otherRequest == null) {
                        return true;
                    }
                } else if (ownRequest.isEquivalentTo(otherRequest)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        return this.first.isRunning();
    }

    @Override
    public void clear() {
        // Clears the second before the first.
        this.isStarted = false;
        this.second.clear();
        this.first.clear();
    }

    @Override
    public boolean hasResource() {
        return this.parentHasResource() || this.isAnyComplete();
    }

    @Override
    public void pause() {
        this.isStarted = false;
        this.first.pause();
        this.second.pause();
    }

    @Override
    public void onRequestFailed(Request request) {
        // A failure of the second is ignored here.
        if (request.equals(this.second)) {
            return;
        }
        RequestCoordinator parent = this.parent;
        if (parent != null) {
            parent.onRequestFailed(this);
        }
        // Clearing the second on the first's failure stops it, except when the second has already
        // failed itself.
        if (!this.second.isAnyFailed()) {
            this.second.clear();
        }
    }

    public void setRequests(Request first, Request second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Without a parent the pair acts as top level, and every parentCan check passes.
     */
    RequestPairCoordinator() {
        this(null);
    }

    public RequestPairCoordinator(RequestCoordinator parent) {
        this.parent = parent;
    }
}
