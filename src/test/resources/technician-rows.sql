INSERT INTO SDOrganization (ORG_ID, NAME) VALUES (3101, 'North'), (3102, 'South');
INSERT INTO DepartmentDefinition VALUES (3201, 'Finance'), (3202, 'IT');
INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (3001, 'Tina'), (3002, 'Rex'), (3003, 'Nolan'), (3004, 'Olga'), (3005, 'Kim'), (3006, 'Sam');
INSERT INTO SDUser (USERID, FIRSTNAME, EMPLOYEEID, USERTYPE) VALUES (3001, 'Tina', 'E-3001', 'Technician'), (3002, 'Rex', NULL, 'Requester'),
  (3003, 'Nolan', NULL, 'Technician'), (3004, 'Olga', NULL, 'Technician'), (3005, 'Kim', 'E-3005', 'Technician'), (3006, 'Sam', NULL, 'Technician');
INSERT INTO AaaLogin (LOGIN_ID, USER_ID, NAME, DOMAINNAME) VALUES (3001, 3001, 'tina', '-'), (3002, 3002, 'rex', '-'), (3004, 3004, 'olga', '-'),
  (3005, 3005, 'kim', '-'), (3006, 3006, 'sam', '-');
INSERT INTO AaaAccount (ACCOUNT_ID, LOGIN_ID, SERVICE_ID) VALUES (3001, 3001, 1), (3002, 3002, 1), (3004, 3004, 1), (3005, 3005, 1), (3006, 3006, 1);
-- tina: site admin of North; olga: Org Admin; kim: approves POs, has a key and a CI; sam: site admin with no site; rex: requester
INSERT INTO SDAuthorizedRole (ACCOUNT_ID, ROLE_ID) VALUES (3001, 3), (3004, 1), (3005, 9), (3005, 4), (3006, 3);
INSERT INTO UserSite (USERID, SITEID) VALUES (3001, 3101), (3005, 3101);
INSERT INTO TechnicianKeyDefinition (LOGIN_ID, VALIDITY) VALUES (3005, 1893456000000);
INSERT INTO CI (CIID, DESCRIPTION) VALUES (3301, 'Kim''s CI');
INSERT INTO InstanceAttributes (CIID, ATTRIBUTEID, ATTRIBUTEVALUE) VALUES (3301, 1, 'kim-ci'), (3301, 10, '25');
INSERT INTO PortalUsers (ID, USERID, CIID) VALUES (3401, 3005, 3301);
