/*
 * Declares no fields or methods; it is an empty public class.
 */
package com.renraro.wally.mvp.modle.sources;

public class BaseSrc {
}
