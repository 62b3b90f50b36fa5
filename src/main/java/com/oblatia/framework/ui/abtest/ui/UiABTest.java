package com.oblatia.framework.ui.abtest.ui;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The A/B test a page takes part in: the experiment key, the name of its timing event and the
 * extra parameters sent with it.
 */
public class UiABTest implements Serializable {
    public String exp_key;
    public String time_key;
    public HashMap<String, Object> params;
}
