/*
 * Extends the support-library FileProvider without adding any behaviour of its own.
 */
package com.velrara.sdk;

import android.support.v4.content.FileProvider;

public class ApolloZdyProvider extends FileProvider {

}
