package backend;

/** Goods market and mutual help (JOBS G1–G3). */
public class GoodsApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
