package com.melvalia.cutie.provider;

import java.util.List;

/**
 * A source of local media files.
 */
public interface AbstructProvider {

	List<?> getList();
}
