package com.dradaren.smallshigerente.response;

import com.dradaren.smallshigerente.response.base.BaseResponse;

/**
 * Carries only the BaseResponse fields; no data payload is mapped.
 */
public class NumReservasResponse extends BaseResponse {
}
