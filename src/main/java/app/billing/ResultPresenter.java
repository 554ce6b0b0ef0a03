package app.billing;

/**
 * Adds no members; all behavior comes from BasePresenter.
 */
public final class ResultPresenter extends BasePresenter {
}
