/*
 * Declares no methods; the details fragment holds its presenter only through this type.
 */
package com.bribedex.bribedex.app.module.doctor.doctor_details.presenter;

public interface DoctorDetailsPresenter {
}
