// Stand-in for the Adjust analytics SDK (com.adjust.sdk.LogLevel), which no registry here serves.
package com.adjust.sdk;

public enum LogLevel {
    ASSERT
}
