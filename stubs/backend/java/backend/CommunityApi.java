package backend;

/** Community posts: the community tab, posting, detail, search (JOBS C1–C4). */
public class CommunityApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
